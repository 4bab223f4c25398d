// Stand-in for Forge's MinecraftForge: its event bus calls the @SubscribeEvent methods that take the posted event.
package net.minecraftforge.common;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.SubscribeEvent;

public class MinecraftForge
{
    public static final EventBus EVENT_BUS = new EventBus();

    public static class EventBus
    {
        private final List<Object> listeners = new CopyOnWriteArrayList<>();

        public void register(Object listener)
        {
            listeners.add(listener);
        }

        public void unregister(Object listener)
        {
            listeners.remove(listener);
        }

        public void post(Object event)
        {
            for (Object listener : listeners)
            {
                for (Method method : listener.getClass().getMethods())
                {
                    // Any public method taking a supertype of the event is called, with no
                    // priorities or cancellation as on Forge's bus.
                    if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event))
                    {
                        try
                        {
                            method.invoke(listener, event);
                        }
                        catch (ReflectiveOperationException ex)
                        {
                            throw new IllegalStateException(ex);
                        }
                    }
                }
            }
        }
    }
}

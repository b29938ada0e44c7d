package common;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: EventBus delivering to the methods marked with @OnMessage.
 */
public class MessageBus {
    private static final EventBus BUS = EventBus.builder().addIndex(new SubscriberInfoIndex() {
        @Override
        public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
            List<SubscriberMethodInfo> methods = new ArrayList<>();
            for (Method method : subscriberClass.getDeclaredMethods()) {
                OnMessage onMessage = method.getAnnotation(OnMessage.class);
                if (onMessage != null && Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 1) {
                    methods.add(new SubscriberMethodInfo(method.getName(), method.getParameterTypes()[0], onMessage.threadMode(), 0, false));
                }
            }
            return methods.isEmpty() ? null : new SimpleSubscriberInfo(subscriberClass, true, methods.toArray(new SubscriberMethodInfo[0]));
        }
    }).build();

    public static EventBus getDefault() {
        return BUS;
    }
}

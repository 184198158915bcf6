package mod.loader.hook;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bumptech.glide.load.ResourceDecoder;

/**
 * Keeps handlers grouped by key. Lookups walk the keys list in order, then each key's handlers in
 * registration order.
 */
public class HandlerRegistry {
    private final List<String> keys = new ArrayList<>();
    private final Map<String, List<Registration<?, ?>>> handlersByKey = new HashMap<>();

    /**
     * Gets the list of handlers associated with the given key, or creates an empty one if none
     * have been registered so far. This call will modify the key order list as a side effect.
     *
     * @param key the key to get the list for
     */
    @NonNull
    private synchronized List<Registration<?, ?>> listFor(
            @NonNull String key) {
        // A key is listed once, when it is first registered. Its position only changes through
        // reorderKeys.
        if (!keys.contains(key)) {
            keys.add(key);
        }

        List<Registration<?, ?>> registered = handlersByKey.get(key);

        if (registered == null) {
            registered = new ArrayList<>();
            handlersByKey.put(key, registered);
        }

        return registered;
    }

    /**
     * Appends the given handler to the end of the list of handlers registered under the given key.
     *
     * @param <T>           the type of data handled by the given handler
     * @param <R>           the type of resource produced by the given handler
     * @param key           the key to register the handler under
     * @param decoder       the decoder to append
     * @param dataClass     the class that can be handled by the given handler
     * @param resourceClass the class produced by the given handler
     */
    public synchronized <T, R> void register(
            @NonNull String key,
            @NonNull ResourceDecoder<T, R> decoder,
            @NonNull Class<T> dataClass,
            @NonNull Class<R> resourceClass) {
        // Appending means a later registration under the same key is returned after the earlier
        // ones.
        listFor(key).add(new Registration<>(dataClass, resourceClass, decoder));
    }

    /**
     * Returns handlers that can handle the given data and resource classes, in key order.
     *
     * @param <T>           the type of data that will be handled
     * @param <R>           the type of resource that will be produced
     * @param dataClass     the class of the data to handle
     * @param resourceClass the class of the resource to produce (may be a super class of the
     *                      handler's resource class)
     */
    @NonNull
    public synchronized <T, R> List<ResourceDecoder<T, R>> getHandlers(
            @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        List<ResourceDecoder<T, R>> result = new ArrayList<>();
        // reorderKeys can list keys that never got a handler, so handlersByKey may have no entry
        // for them. Those keys are skipped below.
        for (String key : keys) {
            List<Registration<?, ?>> handlerList = handlersByKey.get(key);

            if (handlerList == null) {
                continue;
            }

            for (Registration<?, ?> registration : handlerList) {
                // The requested data class must be assignable to the registered one, and the
                // registered resource class to the requested one. For example, an (InputStream,
                // Bitmap) registration matches a (FileInputStream, Object) request.
                if (registration.matches(dataClass, resourceClass)) {
                    result.add((ResourceDecoder<T, R>) registration.handler);
                }
            }
        }
        return result;
    }

    /**
     * Returns the distinct resource classes of the handlers that match the given data and resource
     * classes, or an empty list if no handler matches.
     *
     * @param dataClass     the data class the handlers handle.
     * @param resourceClass the resource class the handlers produce.
     * @param <T>           the data type the handlers handle.
     * @param <R>           the resource type the handlers produce.
     */
    @NonNull
    public synchronized <T, R> List<Class<R>> getHandlerTypes(
            @NonNull Class<T> dataClass, @NonNull Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();
        for (String key : keys) {
            List<Registration<?, ?>> handlerList = handlersByKey.get(key);

            if (handlerList == null) {
                continue;
            }

            for (Registration<?, ?> registration : handlerList) {
                // The contains check keeps each resource class once, at the position of its first
                // matching handler.
                if (registration.matches(dataClass, resourceClass)
                        && !result.contains(registration.resourceClass)) {
                    result.add((Class<R>) registration.resourceClass);
                }
            }
        }
        return result;
    }

    /**
     * Puts firstKeys first in their given order, then every other known key in its old relative
     * order. For example, keys [a, b, c] with firstKeys [c] become [c, a, b].
     */
    public synchronized void reorderKeys(@NonNull List<String> firstKeys) {
        List<String> assignedKeys = new ArrayList<>(keys);
        keys.clear();
        for (String key : firstKeys) {
            keys.add(key);
        }

        for (String key : assignedKeys) {
            if (!firstKeys.contains(key)) {
                keys.add(key);
            }
        }
    }

    private static class Registration<T, R> {
        private final Class<T> dataClass;
        final Class<R> resourceClass;
        final ResourceDecoder<T, R> handler;

        public Registration(
                @NonNull Class<T> dataClass,
                @NonNull Class<R> resourceClass,
                ResourceDecoder<T, R> handler) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.handler = handler;
        }

        public boolean matches(
                @NonNull Class<?> dataClass, @NonNull Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass)
                    && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}

package io.quarkus.arc.setup;

import io.quarkus.arc.Arc;
import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.InjectableBean;
import io.quarkus.smallrye.openapi.runtime.OpenApiDocumentService;
import io.smallrye.health.AsyncHealthCheckFactory;
import io.smallrye.health.SmallRyeHealthReporter;
import io.smallrye.health.registry.AbstractHealthRegistry;
import io.smallrye.health.registry.LivenessHealthRegistry;
import io.smallrye.health.registry.ReadinessHealthRegistry;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.CreationException;
import javax.inject.Singleton;

/**
 * The beans that the health and OpenAPI handlers look up in the bean container, which finds this provider
 * through META-INF/services/io.quarkus.arc.ComponentsProvider. Each bean is a singleton, made once with the
 * members that CDI would inject.
 */
public class Default_ComponentsProvider implements ComponentsProvider {

    @Override
    public Components getComponents() {
        List<InjectableBean<?>> beans = List.of(
                new SingletonBean<>(SmallRyeHealthReporter.class, Default_ComponentsProvider::healthReporter),
                new SingletonBean<>(OpenApiDocumentService.class, Default_ComponentsProvider::openApiDocumentService));
        return new Components(beans, Collections.emptyList(), Collections.emptyList(), Collections.emptyMap());
    }

    static SmallRyeHealthReporter healthReporter() throws ReflectiveOperationException {
        Config config = ConfigProvider.getConfig();
        AsyncHealthCheckFactory factory = new AsyncHealthCheckFactory();
        inject(factory, AsyncHealthCheckFactory.class, "uncheckedExceptionDataStyle", config
                .getOptionalValue("io.smallrye.health.uncheckedExceptionDataStyle", String.class).orElse("rootCause"));
        LivenessHealthRegistry liveness = new LivenessHealthRegistry();
        inject(liveness, AbstractHealthRegistry.class, "asyncHealthCheckFactory", factory);
        ReadinessHealthRegistry readiness = new ReadinessHealthRegistry();
        inject(readiness, AbstractHealthRegistry.class, "asyncHealthCheckFactory", factory);

        SmallRyeHealthReporter reporter = new SmallRyeHealthReporter();
        inject(reporter, SmallRyeHealthReporter.class, "asyncHealthCheckFactory", factory);
        inject(reporter, SmallRyeHealthReporter.class, "livenessHealthRegistry", liveness);
        inject(reporter, SmallRyeHealthReporter.class, "readinessHealthRegistry", readiness);
        inject(reporter, SmallRyeHealthReporter.class, "beanManager", Arc.container().beanManager());
        inject(reporter, SmallRyeHealthReporter.class, "emptyChecksOutcome",
                config.getOptionalValue("io.smallrye.health.emptyChecksOutcome", String.class).orElse("UP"));
        inject(reporter, SmallRyeHealthReporter.class, "timeoutSeconds",
                config.getOptionalValue("io.smallrye.health.timeout.seconds", Integer.class).orElse(60));
        return reporter;
    }

    static OpenApiDocumentService openApiDocumentService() throws ReflectiveOperationException {
        OpenApiDocumentService service = new OpenApiDocumentService();
        // The @PostConstruct method: reads the shipped document and applies the mp.openapi.* settings.
        Method create = OpenApiDocumentService.class.getDeclaredMethod("create");
        create.setAccessible(true);
        create.invoke(service);
        return service;
    }

    private static void inject(Object target, Class<?> declaringClass, String name, Object value)
            throws ReflectiveOperationException {
        Field field = declaringClass.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static final class SingletonBean<T> implements InjectableBean<T> {

        private final Class<T> type;
        private final Callable<T> factory;

        SingletonBean(Class<T> type, Callable<T> factory) {
            this.type = type;
            this.factory = factory;
        }

        @Override
        public String getIdentifier() {
            return type.getName();
        }

        @Override
        public Set<Type> getTypes() {
            return Set.of(type, Object.class);
        }

        @Override
        public Class<?> getBeanClass() {
            return type;
        }

        @Override
        public Class<Singleton> getScope() {
            return Singleton.class;
        }

        @Override
        public T create(CreationalContext<T> creationalContext) {
            try {
                return factory.call();
            } catch (Exception e) {
                throw new CreationException(e);
            }
        }

        @Override
        public T get(CreationalContext<T> creationalContext) {
            return Arc.container().getActiveContext(Singleton.class).get(this, creationalContext);
        }
    }
}

/*
 * Runs one startup step that completes HTTP routing using a fresh VertxHttpRecorder. It builds a
 * graceful-shutdown handler and parks it in the context, passes the routers under "proxykey64" and
 * "proxykey63" to mountFrameworkRouter with "/q/", and wraps the "proxykey39" handler in a filter
 * of priority 300. It then hands these, with shared config objects, to finalizeRouter. Both router
 * keys are written by the initializeRouter step, so that step must already have run on the same
 * StartupContext.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.filters.Filters;
import io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter;
import io.vertx.core.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Has no fields, so every value reaches deploy_0 through the StartupContext or the local
 * stepValues array.
 */
public class VertxHttpProcessor$finalizeRouter_617594651 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.finalizeRouter");
        // Nine slots, indices 0 to 8, each written once below; a smaller array would throw
        // ArrayIndexOutOfBoundsException at stepValues[8].
        deploy_0(context, new Object[9]);
    }

    /**
     * Order matters here: the shutdown handler must be stored under "proxykey73" before
     * finalizeRouter reads it back and casts it to GracefulShutdownFilter. Slots 2 and 4 alias
     * slots 1 and 3, so the list passed on is the one built here, holding exactly one element, the
     * filter configured above.
     */
    public void deploy_0(StartupContext context, Object[] stepValues) {
        // 0: new VertxHttpRecorder
        stepValues[0] = new VertxHttpRecorder();

        // "proxykey73" = graceful shutdown handler
        context.putValue("proxykey73",
                ((VertxHttpRecorder) stepValues[0]).createGracefulShutdownHandler());

        // mount the framework router (proxykey64) under "/q/" of the main router (proxykey63)
        ((VertxHttpRecorder) stepValues[0]).mountFrameworkRouter(
                (RuntimeValue) context.getValue("proxykey63"),
                (RuntimeValue) context.getValue("proxykey64"),
                "/q/");

        // 3: new ArrayList
        stepValues[3] = new ArrayList();

        // 1: new Filters.SimpleFilter
        stepValues[1] = new Filters.SimpleFilter();

        // 1.setHandler(proxykey39)
        ((Filters.SimpleFilter) stepValues[1]).setHandler(
                (Handler) context.getValue("proxykey39"));

        // 1.setPriority(300)
        ((Filters.SimpleFilter) stepValues[1]).setPriority(300);

        // 2 = [1]
        stepValues[2] = stepValues[1];

        // 3.add([2])
        ((Collection) stepValues[3]).add(stepValues[2]);

        // 4 = [3]
        stepValues[4] = stepValues[3];

        // 5 = LiveReloadConfig
        stepValues[5] = Config.LiveReloadConfig;

        // 6 = Optional.empty
        stepValues[6] = Optional.empty();

        // 7 = HttpConfiguration
        stepValues[7] = Config.HttpConfiguration;

        // 8 = ShutdownConfig
        stepValues[8] = Config.ShutdownConfig;

        ((VertxHttpRecorder) stepValues[0]).finalizeRouter(
                (BeanContainer) context.getValue("proxykey52"),
                (Consumer) context.getValue("proxykey56"),
                (List) stepValues[4],
                (Supplier) context.getValue("proxykey24"),
                (LiveReloadConfig) stepValues[5],
                (Optional) stepValues[6],
                (RuntimeValue) context.getValue("proxykey63"),
                "/", LaunchMode.NORMAL, false,
                null,
                (HttpConfiguration) stepValues[7],
                (GracefulShutdownFilter) context.getValue("proxykey73"),
                (ShutdownConfig) stepValues[8],
                (Executor) context.getValue("proxykey35"));
    }
}

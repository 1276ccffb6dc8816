/*
 * Starts the HTTP server as a startup step. It reads the build-time and runtime HTTP config, then
 * calls startServer with the "proxykey24" supplier, the ShutdownContext stored under its class
 * name, and LaunchMode.NORMAL. Any Throwable from these steps is rethrown unchanged through
 * sneakyThrow.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;

import java.util.function.Supplier;

public class VertxHttpProcessor$openSocket_2064782366 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.openSocket");
        // Three slots: 0 holds the recorder, 1 and 2 hold the two config objects.
        deploy_0(context, new Object[3]);
    }

    public void deploy_0(StartupContext context, Object[] stepValues) {
        // The config reads sit inside the try too, so a failure there escapes the same way as one
        // from startServer.
        try {
            // static field reads
            stepValues[1] = Config.HttpBuildTimeConfig;
            stepValues[2] = Config.HttpConfiguration;

            // 0: new VertxHttpRecorder
            stepValues[0] = new VertxHttpRecorder();

            // startServer(proxykey24, ShutdownContext, [1], [2], NORMAL, false, true, proxykey31, "")
            ((VertxHttpRecorder) stepValues[0]).startServer(
                    (Supplier) context.getValue("proxykey24"),
                    (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"),
                    (HttpBuildTimeConfig) stepValues[1],
                    (HttpConfiguration) stepValues[2],
                    LaunchMode.NORMAL,
                    false,
                    true,
                    (Supplier) context.getValue("proxykey31"),
                    "");
        } catch (Throwable t) {
            // The catch takes Throwable, so Errors also pass through here. sneakyThrow never
            // returns; the throw keyword only satisfies the compiler's flow check.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is, with
        // no wrapping.
        throw (T) t;
    }
}

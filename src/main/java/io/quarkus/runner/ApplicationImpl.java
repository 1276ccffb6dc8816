package io.quarkus.runner;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.bootstrap.runner.Timing;
import io.quarkus.deployment.steps.VertxHttpProcessor$finalizeRouter_617594651;
import io.quarkus.deployment.steps.VertxHttpProcessor$initializeRouter_2005395277;
import io.quarkus.deployment.steps.VertxHttpProcessor$openSocket_2064782366;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.Quarkus;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.configuration.ConfigUtils;
import io.quarkus.runtime.configuration.ProfileManager;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.logging.LoggingSetupRecorder;
import io.quarkus.runtime.shutdown.ShutdownListener;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.smallrye.openapi.runtime.OpenApiRecorder;
import io.quarkus.vertx.core.runtime.VertxCoreRecorder;
import io.quarkus.vertx.http.runtime.HttpHostConfigSource;
import io.quarkus.vertx.http.runtime.cors.CORSRecorder;
import io.vertx.core.Handler;
import io.vertx.ext.web.RoutingContext;

import org.eclipse.microprofile.config.spi.ConfigProviderResolver;

import java.util.Collections;

/**
 * The application that Quarkus.run starts. doStart registers the runtime config, sets up logging, puts every
 * value that the startup tasks read into the StartupContext and runs the tasks in the order their comments
 * require: initializeRouter, finalizeRouter, openSocket.
 */
public class ApplicationImpl extends Application {

    static {
        // Must be set before the first logger is made.
        System.setProperty("java.util.logging.manager", "org.jboss.logmanager.LogManager");
        Timing.staticInitStarted();
    }

    StartupContext context;

    public static void main(String[] args) {
        Quarkus.run(args);
    }

    @Override
    protected void doStart(String[] args) {
        Timing.mainStarted();
        ConfigProviderResolver.instance().registerConfig(
                ConfigUtils.configBuilder(true).withSources(new HttpHostConfigSource(Integer.MIN_VALUE)).build(),
                Thread.currentThread().getContextClassLoader());
        Config.readConfig();
        new LoggingSetupRecorder().initializeLogging(Config.LogConfig, Config.LogBuildTimeConfig,
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), null);

        context = new StartupContext();
        ShutdownContext shutdown = (ShutdownContext) context.getValue(ShutdownContext.class.getName());
        try {
            VertxCoreRecorder vertx = new VertxCoreRecorder();
            context.putValue("proxykey24", vertx.configureVertx(Config.VertxConfiguration, LaunchMode.NORMAL, shutdown,
                    Collections.emptyList()));
            context.putValue("proxykey31", vertx.calculateEventLoopThreads(Config.VertxConfiguration));
            context.putValue("proxykey35",
                    new ExecutorRecorder().setupRunTime(shutdown, Config.ThreadPoolConfig, LaunchMode.NORMAL));
            context.putValue("proxykey39", new CORSRecorder().corsHandler(Config.HttpConfiguration));
            ArcRecorder arc = new ArcRecorder();
            context.putValue("proxykey52", arc.initBeanContainer(arc.getContainer(shutdown), Collections.emptyList()));
            context.putValue("proxykey22", new OpenApiRecorder().handler(Config.OpenApiRuntimeConfig));
            // No REST resources: the application's handler passes every request on, and the router answers 404.
            context.putValue("proxykey61", (Handler<RoutingContext>) RoutingContext::next);
            // "proxykey56", the default route, stays unset: no static resources are shipped.

            new VertxHttpProcessor$initializeRouter_2005395277().deploy(context);
            new VertxHttpProcessor$finalizeRouter_617594651().deploy(context);
            new ShutdownRecorder().setListeners(
                    Collections.singletonList((ShutdownListener) context.getValue("proxykey73")), Config.ShutdownConfig);
            new VertxHttpProcessor$openSocket_2064782366().deploy(context);
        } catch (Exception e) {
            context.close();
            throw new IllegalStateException("Failed to start the application", e);
        }
        Timing.printStartupTime(getName(), getClass().getPackage().getImplementationVersion(),
                Quarkus.class.getPackage().getImplementationVersion(), "cdi, smallrye-health, smallrye-openapi, vertx",
                ProfileManager.getActiveProfile(), false);
    }

    @Override
    protected void doStop() {
        context.close();
    }

    @Override
    public String getName() {
        return "http-service";
    }
}

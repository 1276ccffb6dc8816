package io.quarkus.runtime.generated;

import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.runtime.configuration.ConfigInstantiator;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.logging.LogConfig;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig;
import io.quarkus.vertx.core.runtime.config.VertxConfiguration;
import io.quarkus.vertx.http.runtime.HttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;

/**
 * Holder of the config roots that the startup tasks and the start read. Each root is filled from the
 * registered runtime config, with the @ConfigItem defaults for what is not set, so the start must register
 * the config before it calls readConfig.
 */
public class Config {

    public static volatile HttpBuildTimeConfig HttpBuildTimeConfig;
    public static volatile HttpConfiguration HttpConfiguration;
    public static volatile LiveReloadConfig LiveReloadConfig;
    public static volatile ShutdownConfig ShutdownConfig;
    public static volatile VertxConfiguration VertxConfiguration;
    public static volatile ThreadPoolConfig ThreadPoolConfig;
    public static volatile OpenApiRuntimeConfig OpenApiRuntimeConfig;
    public static volatile LogConfig LogConfig;
    public static volatile LogBuildTimeConfig LogBuildTimeConfig;

    public static void readConfig() {
        HttpBuildTimeConfig = read(new HttpBuildTimeConfig());
        HttpConfiguration = read(new HttpConfiguration());
        LiveReloadConfig = read(new LiveReloadConfig());
        ShutdownConfig = read(new ShutdownConfig());
        VertxConfiguration = read(new VertxConfiguration());
        ThreadPoolConfig = read(new ThreadPoolConfig());
        OpenApiRuntimeConfig = read(new OpenApiRuntimeConfig());
        LogConfig = read(new LogConfig());
        LogBuildTimeConfig = read(new LogBuildTimeConfig());
    }

    private static <T> T read(T root) {
        ConfigInstantiator.handleObject(root);
        return root;
    }
}

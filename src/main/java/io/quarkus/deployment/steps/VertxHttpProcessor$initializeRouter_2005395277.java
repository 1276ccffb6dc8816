package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthGroupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeLivenessHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeReadinessHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeWellnessHandler;
import io.quarkus.vertx.http.runtime.BasicRoute;
import io.quarkus.vertx.http.runtime.HandlerType;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.vertx.core.Handler;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Has no fields; routers and handlers go into the StartupContext under string keys, and
 * intermediate objects stay in the stepValues array.
 */
public class VertxHttpProcessor$initializeRouter_2005395277 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        // The step name is set on the shared context before any router is built, so it is already
        // in place while deploy_0 runs.
        context.setCurrentBuildStepName("VertxHttpProcessor.initializeRouter");
        // Twenty-seven slots, indices 0 to 26, one per value built below; adding a route means
        // raising this size to match the highest slot used.
        deploy_0(context, new Object[27]);
    }

    /**
     * Steps run in a fixed order. Both routers must exist in the context before any addRoute call
     * reads them back. The framework routes use slots 2, 4, 8, 12, 16 and 20, and these must be
     * filled before the final block reuses them for the redirect registrations on the main router.
     */
    public void deploy_0(StartupContext context, Object[] stepValues) {
        // 0: new VertxHttpRecorder
        stepValues[0] = new VertxHttpRecorder();

        // "proxykey63" = main router
        context.putValue("proxykey63",
                ((VertxHttpRecorder) stepValues[0]).initializeRouter(
                        (Supplier) context.getValue("proxykey24")));

        // "proxykey64" = framework (non-application) router
        context.putValue("proxykey64",
                ((VertxHttpRecorder) stepValues[0]).initializeRouter(
                        (Supplier) context.getValue("proxykey24")));

        // 1: new BasicRoute; 1.setPath("/openapi"); 2 = [1]
        stepValues[1] = new BasicRoute();
        ((BasicRoute) stepValues[1]).setPath("/openapi");
        // Slot 2 is the same /openapi route object as slot 1; it is passed again near the end as
        // the path for the main router's first redirect.
        stepValues[2] = stepValues[1];

        // addRoute(proxykey64, [2], proxykey22, BLOCKING)
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey64"),
                (Function) stepValues[2],
                (Handler) context.getValue("proxykey22"),
                HandlerType.BLOCKING);

        // 3: new BasicRoute; 3.setPath("/health"); 4 = [3]
        stepValues[3] = new BasicRoute();
        ((BasicRoute) stepValues[3]).setPath("/health");
        // Slot 4 holds the /health route object, reused later for the second redirect on the main
        // router.
        stepValues[4] = stepValues[3];

        // 5: new SmallRyeHealthHandler; 6 = [5]
        stepValues[5] = new SmallRyeHealthHandler();
        // The health handler is created in place and kept only in the array, unlike the /openapi
        // handler, which is read from "proxykey22" in the context.
        stepValues[6] = stepValues[5];

        // addRoute(proxykey64, [4], [6], BLOCKING)
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey64"),
                (Function) stepValues[4],
                (Handler) stepValues[6],
                HandlerType.BLOCKING);

        // 7: new BasicRoute; 7.setPath("/health/live"); 8 = [7]
        stepValues[7] = new BasicRoute();
        ((BasicRoute) stepValues[7]).setPath("/health/live");
        // Slot 8 is the /health/live route, reused later for the third redirect registration.
        stepValues[8] = stepValues[7];

        // 9: new SmallRyeLivenessHandler; 10 = [9]
        stepValues[9] = new SmallRyeLivenessHandler();
        stepValues[10] = stepValues[9];

        // addRoute(proxykey64, [8], [10], BLOCKING)
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey64"),
                (Function) stepValues[8],
                (Handler) stepValues[10],
                HandlerType.BLOCKING);

        // 11: new BasicRoute; 11.setPath("/health/ready"); 12 = [11]
        stepValues[11] = new BasicRoute();
        ((BasicRoute) stepValues[11]).setPath("/health/ready");
        // Slot 12 is the /health/ready route, reused later for the fourth redirect registration.
        stepValues[12] = stepValues[11];

        // 13: new SmallRyeReadinessHandler; 14 = [13]
        stepValues[13] = new SmallRyeReadinessHandler();
        stepValues[14] = stepValues[13];

        // addRoute(proxykey64, [12], [14], BLOCKING)
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey64"),
                (Function) stepValues[12],
                (Handler) stepValues[14],
                HandlerType.BLOCKING);

        // 15: new BasicRoute; 15.setPath("/health/group"); 16 = [15]
        stepValues[15] = new BasicRoute();
        ((BasicRoute) stepValues[15]).setPath("/health/group");
        // Slot 16 is the /health/group route, reused later for the fifth redirect registration.
        stepValues[16] = stepValues[15];

        // 17: new SmallRyeHealthGroupHandler; 18 = [17]
        stepValues[17] = new SmallRyeHealthGroupHandler();
        stepValues[18] = stepValues[17];

        // addRoute(proxykey64, [16], [18], BLOCKING)
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey64"),
                (Function) stepValues[16],
                (Handler) stepValues[18],
                HandlerType.BLOCKING);

        // 19: new BasicRoute; 19.setPath("/health/well"); 20 = [19]
        stepValues[19] = new BasicRoute();
        ((BasicRoute) stepValues[19]).setPath("/health/well");
        // Slot 20 is the /health/well route, reused later for the sixth and last redirect
        // registration.
        stepValues[20] = stepValues[19];

        // 21: new SmallRyeWellnessHandler; 22 = [21]
        stepValues[21] = new SmallRyeWellnessHandler();
        stepValues[22] = stepValues[21];

        // addRoute(proxykey64, [20], [22], BLOCKING)
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey64"),
                (Function) stepValues[20],
                (Handler) stepValues[22],
                HandlerType.BLOCKING);

        // 23: new BasicRoute; 23.setPath("/"); 23.setOrder(10001); 24 = [23]
        stepValues[23] = new BasicRoute();
        ((BasicRoute) stepValues[23]).setPath("/");
        ((BasicRoute) stepValues[23]).setOrder(10001);
        stepValues[24] = stepValues[23];

        // addRoute(proxykey63, [24], proxykey61, NORMAL)
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey63"),
                (Function) stepValues[24],
                (Handler) context.getValue("proxykey61"),
                HandlerType.NORMAL);

        // 25: new BasicRoute; 25.setPath("/*"); 25.setOrder(10001); 26 = [25]
        stepValues[25] = new BasicRoute();
        ((BasicRoute) stepValues[25]).setPath("/*");
        ((BasicRoute) stepValues[25]).setOrder(10001);
        // From here on, setNonApplicationRedirectHandler must run before any
        // getNonApplicationRedirectHandler call. Each of the six results is stored under its own
        // key, "proxykey66" through "proxykey71". Each is then read straight back for one BLOCKING
        // addRoute on the main router, using slots 2, 4, 8, 12, 16 and 20 in that order.
        stepValues[26] = stepValues[25];

        // addRoute(proxykey63, [26], proxykey61, NORMAL)
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey63"),
                (Function) stepValues[26],
                (Handler) context.getValue("proxykey61"),
                HandlerType.NORMAL);

        // setNonApplicationRedirectHandler("/q/", "/")
        ((VertxHttpRecorder) stepValues[0]).setNonApplicationRedirectHandler("/q/", "/");

        // "proxykey66" = redirect handler
        context.putValue("proxykey66", ((VertxHttpRecorder) stepValues[0]).getNonApplicationRedirectHandler());

        // addRoute(proxykey63, [2], proxykey66, BLOCKING)  — openapi
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey63"),
                (Function) stepValues[2],
                (Handler) context.getValue("proxykey66"),
                HandlerType.BLOCKING);

        // "proxykey67" = redirect handler
        context.putValue("proxykey67", ((VertxHttpRecorder) stepValues[0]).getNonApplicationRedirectHandler());

        // addRoute(proxykey63, [4], proxykey67, BLOCKING)  — health
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey63"),
                (Function) stepValues[4],
                (Handler) context.getValue("proxykey67"),
                HandlerType.BLOCKING);

        // "proxykey68" = redirect handler
        context.putValue("proxykey68", ((VertxHttpRecorder) stepValues[0]).getNonApplicationRedirectHandler());

        // addRoute(proxykey63, [8], proxykey68, BLOCKING)  — live
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey63"),
                (Function) stepValues[8],
                (Handler) context.getValue("proxykey68"),
                HandlerType.BLOCKING);

        // "proxykey69" = redirect handler
        context.putValue("proxykey69", ((VertxHttpRecorder) stepValues[0]).getNonApplicationRedirectHandler());

        // addRoute(proxykey63, [12], proxykey69, BLOCKING)  — ready
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey63"),
                (Function) stepValues[12],
                (Handler) context.getValue("proxykey69"),
                HandlerType.BLOCKING);

        // "proxykey70" = redirect handler
        context.putValue("proxykey70", ((VertxHttpRecorder) stepValues[0]).getNonApplicationRedirectHandler());

        // addRoute(proxykey63, [16], proxykey70, BLOCKING)  — group
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey63"),
                (Function) stepValues[16],
                (Handler) context.getValue("proxykey70"),
                HandlerType.BLOCKING);

        // "proxykey71" = redirect handler
        context.putValue("proxykey71", ((VertxHttpRecorder) stepValues[0]).getNonApplicationRedirectHandler());

        // addRoute(proxykey63, [20], proxykey71, BLOCKING)  — well
        ((VertxHttpRecorder) stepValues[0]).addRoute(
                (RuntimeValue) context.getValue("proxykey63"),
                (Function) stepValues[20],
                (Handler) context.getValue("proxykey71"),
                HandlerType.BLOCKING);
    }
}

/*
 * An RxJava Function that pairs each incoming value with a captured Observable and returns what
 * SolroRo._lambda$startIVmeasurementObservableAutoUpdate$7 builds from them.
 */
package SolroRo;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

final class SolroRo$$Lambda$7 implements Function {
    private final Observable measurementObservable;

    private SolroRo$$Lambda$7(Observable measurementObservable) {
        this.measurementObservable = measurementObservable;
    }

    public static Function lambdaFactory$(Observable measurementObservable) {
        return new SolroRo$$Lambda$7(measurementObservable);
    }

    @Override
    public Object apply(Object o) throws Exception {
        // The input is cast to String, so any other type fails here with a ClassCastException.
        return SolroRo._lambda$startIVmeasurementObservableAutoUpdate$7(this.measurementObservable, (String) o);
    }
}

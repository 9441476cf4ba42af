package SolroRo;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

final class SolroRo$$Lambda$7 implements Function {
    private final Observable arg$1;

    private SolroRo$$Lambda$7(Observable observable) {
        this.arg$1 = observable;
    }

    public static Function lambdaFactory$(Observable observable) {
        return new SolroRo$$Lambda$7(observable);
    }

    @Override
    public Object apply(Object o) throws Exception {
        return SolroRo_2._lambda$startIVmeasurementObservableAutoUpdate$7(this.arg$1, (String) o);
    }
}

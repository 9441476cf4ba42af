package SolroRo;

import android.util.Pair;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class SolroRo$$Lambda$6 implements ObservableOnSubscribe {
    private final SolroRo_2 arg$1;
    /**
     * The pair and the int are fixed when the factory is called, and the pair is kept by
     * reference.
     */
    private final Pair arg$2;
    private final int arg$3;

    private SolroRo$$Lambda$6(SolroRo_2 solroRo, Pair pair, int value) {
        this.arg$1 = solroRo;
        this.arg$2 = pair;
        this.arg$3 = value;
    }

    public static ObservableOnSubscribe lambdaFactory$(SolroRo_2 solroRo, Pair pair, int value) {
        return new SolroRo$$Lambda$6(solroRo, pair, value);
    }

    /**
     * Every subscription reuses those same captured values rather than reading current ones.
     */
    @Override
    public void subscribe(ObservableEmitter observableEmitter) throws Exception
    {
        SolroRo_2._lambda$startIVmeasurementObservableAutoUpdate$6(this.arg$1, this.arg$2, this.arg$3, observableEmitter);
    }
}

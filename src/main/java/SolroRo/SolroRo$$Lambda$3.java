package SolroRo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Building this does nothing by itself; the call runs once per subscription, so subscribing twice
 * runs it twice.
 */
final class SolroRo$$Lambda$3 implements ObservableOnSubscribe {
    private final SolroRo_2 arg$1;

    private SolroRo$$Lambda$3(SolroRo_2 solroRo) {
        this.arg$1 = solroRo;
    }

    public static ObservableOnSubscribe lambdaFactory$(SolroRo_2 solroRo) {
        return new SolroRo$$Lambda$3(solroRo);
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter) throws Exception
    {
        SolroRo_2._lambda$EnableAutoUpdate$2(this.arg$1, observableEmitter);
    }
}

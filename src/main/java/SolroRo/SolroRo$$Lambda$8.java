package SolroRo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class SolroRo$$Lambda$8 implements ObservableOnSubscribe {
    private final SolroRo_2 arg$1;
    /**
     * The flag is fixed when the factory is called; changing it later needs a new instance.
     */
    private final boolean arg$2;

    private SolroRo$$Lambda$8(SolroRo_2 solroRo, boolean flag) {
        this.arg$1 = solroRo;
        this.arg$2 = flag;
    }

    public static ObservableOnSubscribe lambdaFactory$(SolroRo_2 solroRo, boolean flag) {
        return new SolroRo$$Lambda$8(solroRo, flag);
    }

    /**
     * Each subscription runs the call again with the same manager and the same flag.
     */
    @Override
    public void subscribe(ObservableEmitter observableEmitter) throws Exception
    {
        SolroRo_2._lambda$getModulesObservable$10(this.arg$1, this.arg$2, observableEmitter);
    }
}

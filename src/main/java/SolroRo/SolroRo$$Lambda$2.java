/*
 * Binds a SolroRo instance and a list, so that each subscription runs
 * SolroRo._lambda$sendMmodulesToInstrument$1 with both and the subscriber's emitter.
 */
package SolroRo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class SolroRo$$Lambda$2 implements ObservableOnSubscribe {
    private final SolroRo solroRo;
    /**
     * The field holds the caller's list object itself, so every subscription passes that same list
     * to the delegate and sees any later changes to it.
     */
    private final List genList;

    private SolroRo$$Lambda$2(SolroRo solroRo, List genList)
    {
        this.solroRo = solroRo;
        this.genList = genList;
    }

    public static ObservableOnSubscribe lambdaFactory$(SolroRo solroRo, List genList)
    {
        return new SolroRo$$Lambda$2(solroRo, genList);
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter) throws Exception
    {
        SolroRo._lambda$sendMmodulesToInstrument$1(this.solroRo, this.genList, observableEmitter);
    }
}

/*
 * Captures a SolroRo instance, an android.util.Pair and an int, so that each subscription runs
 * SolroRo._lambda$startIVmeasurementObservableAutoUpdate$6 with all three and the emitter.
 */
package SolroRo;

import android.util.Pair;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class SolroRo$$Lambda$6 implements ObservableOnSubscribe {
    private final SolroRo solroRo;
    /**
     * This is a raw Pair, so its element types are not checked here; the delegate decides how to
     * read them.
     */
    private final Pair options;
    private final int instrumentPositionId;

    private SolroRo$$Lambda$6(SolroRo solroRo, Pair options, int instrumentPositionId) {
        this.solroRo = solroRo;
        this.options = options;
        this.instrumentPositionId = instrumentPositionId;
    }

    /**
     * The values are fixed at creation, so subscribing with other options or another position
     * needs a new instance.
     */
    public static ObservableOnSubscribe lambdaFactory$(SolroRo solroRo, Pair options, int instrumentPositionId) {
        return new SolroRo$$Lambda$6(solroRo, options, instrumentPositionId);
    }

    @Override
    public void subscribe(ObservableEmitter observableEmitter) throws Exception
    {
        SolroRo._lambda$startIVmeasurementObservableAutoUpdate$6(this.solroRo, this.options, this.instrumentPositionId, observableEmitter);
    }
}

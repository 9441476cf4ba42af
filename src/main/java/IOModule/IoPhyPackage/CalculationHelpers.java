/*
 * Converts current and voltage coefficients between absolute and relative forms, and each RelToAbs
 * undoes its AbsToRel. Current scales by Isc*10, voltage by Uoc/100.
 */
package IOModule.IoPhyPackage;

public class CalculationHelpers
{
    public static double RecalculateCurrentCoefficientAbsToRel(double alphaAbs, double Isc)
    {
        // E.g. alphaAbs 5 with Isc 10 gives 5/100 = 0.05; an Isc of 0 gives infinity or NaN.
        return (alphaAbs / (Isc * 10));
    }

    public static double RecalculateCurrentCoefficientRelToAbs(double alphaRel, double Isc)
    {
        return (alphaRel * Isc * 10);
    }

    public static double RecalculateVoltageCoeficientAbsToRel(double betaAbs, double Uoc)
    {
        // E.g. betaAbs 0.1 with Uoc 40 gives 10/40 = 0.25, and RelToAbs(0.25, 40) gives 0.1 back.
        return (betaAbs * 100.0) / Uoc;
    }

    public static double RecalculateVoltageCoeficientRelToAbs(double betaRel, double Uoc)
    {
        return (Uoc / 100.0) * betaRel;
    }


}

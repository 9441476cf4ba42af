package GeneralHelper;

public final class R
{
}

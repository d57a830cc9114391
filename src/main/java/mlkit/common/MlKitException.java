package mlkit.common;

/**
 * Failure of an ML Kit task, with its error code (3 invalid argument, 13 internal error,
 * 14 unavailable).
 */
public class MlKitException extends Exception
{
    public final int errorCode;

    public MlKitException(String message, int errorCode)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public MlKitException(String message, int errorCode, Throwable cause)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }
}

package pr.image.ogf;

/**
 * Thrown when data is not in the OGF format.
 */
public class OGFFormatException extends Exception {

    public OGFFormatException(String s) {
        super(s);
    }
}

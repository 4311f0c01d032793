package zalverio.com.school.ise;

/**
 * The score of one speech evaluation, as XmlResultParser reads it from the service's XML result.
 */
public class Result {

    /**
     * Total score on the service's 0 to 5 scale.
     */
    public float total_score;
}

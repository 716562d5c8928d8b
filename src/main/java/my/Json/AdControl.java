package my.Json;

/**
 * One entry of the ad-control config: a key and its value, "flag+percent".
 */
public class AdControl {
    private final String code;
    private final String value;

    public AdControl(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the raw "flag+percent" string; callers split it themselves.
     */
    public String getValuee() {
        return value;
    }

    @Override
    public String toString() {
        return "AdControl{code='" + code + "', value='" + value + "'}";
    }
}

package mod.loader.hook;

/**
 * Currency defaults to "USD"; toString puts title and detail on separate lines.
 */
public class PriceInfo {
    private String currency = "USD";
    private String title;
    private String detail;

    @Override
    public String toString() {
        return title + "\n" + detail;
    }
}

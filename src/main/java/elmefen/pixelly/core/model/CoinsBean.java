/*
 * Holds one coin offer: int commodity and discount, with price, introduce, original price and
 * border colour as strings. The single constructor needs all six values, so there is no empty
 * form, and setters replace them one at a time.
 */
package elmefen.pixelly.core.model;

public class CoinsBean {

    private int commodity;
    private int discount;
    /**
     * Prices are plain strings here, so this class does no arithmetic or formatting on them and
     * never relates them to discount.
     */
    private String price;
    private String introduce;
    private String originalPrice;

    /**
     * Held as text; nothing here parses or checks it.
     */
    private String borderColor;

    public CoinsBean(int commodity, int discount, String price, String introduce, String originalPrice, String borderColor) {
        this.commodity = commodity;
        this.discount = discount;
        this.price = price;
        this.introduce = introduce;
        this.originalPrice = originalPrice;
        this.borderColor = borderColor;
    }

    public int getCommodity() {
        return commodity;
    }

    public void setCommodity(int commodity) {
        this.commodity = commodity;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }
}

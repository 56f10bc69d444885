/*
 * Holds a name, a category and a price, all as strings, so the price is kept as text. No
 * constructor is declared, so Java supplies a public no-argument one.
 */
package elmefen.pixelly.core.model;

public class ModifyBean {

    private String Name;
    private String Category;
    private String Price;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }
}

/*
 * Plain holder of a name, a category and an integer price; an unset price reads as 0 and unset
 * strings read as null.
 */
package elmefen.pixelly.core.model;

public class DailyBean {

    private String Name;
    private String Category;
    private int Price;

    public DailyBean() {
    }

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

    public int getPrice() {
        return Price;
    }

    public void setPrice(int price) {
        Price = price;
    }

}

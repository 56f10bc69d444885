/*
 * Carries a name and a category string that can be written to an Android Parcel and read back in
 * the same order.
 */
package elmefen.pixelly.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CtBean implements Parcelable {

    private String Name;
    private String Category;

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

    public static final Creator<CtBean> CREATOR = new Creator<CtBean>() {
        @Override
        public CtBean createFromParcel(Parcel in) {
            return new CtBean(in);
        }

        @Override
        public CtBean[] newArray(int size) {
            return new CtBean[size];
        }
    };

    /**
     * Must read Name before Category, the order writeToParcel writes them, or the two values are
     * silently swapped. This is the only constructor and it is protected, so outside the package
     * and subclasses CREATOR is the way to get an instance.
     */
    protected CtBean(Parcel in) {
        Name=in.readString();
        Category=in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeString(Category);
    }
}

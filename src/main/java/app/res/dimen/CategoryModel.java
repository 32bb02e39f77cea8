package app.res.dimen;

/**
 * A template category as the home screen's strip shows it.
 */
public class CategoryModel {
    /**
     * Both fields are null until set.
     */
    private String name;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

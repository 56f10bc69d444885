package elmefen.pixelly.core.model;

/**
 * One cell of a picture: column x, row y and its ARGB colour (0 = erased, -1 = unchanged).
 * Two points are equal when they stand on the same cell, whatever their colours, so a list keeps
 * one point per cell (SaveData.loadShareData).
 */
public class DrawIngData {
    public int x;
    public int y;
    public long color;

    public DrawIngData() {
    }

    public DrawIngData(int x, int y, long color) {
        this.x = x;
        this.y = y;
        this.color = color;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public long getColor() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DrawIngData)) return false;
        DrawIngData other = (DrawIngData) o;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}

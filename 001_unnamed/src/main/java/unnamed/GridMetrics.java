package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Cell sizes of the favorites grid: the column width and the spacing between cells, and the inset
 * that centres an icon in its column.
 */
public class GridMetrics {
    public final Resources resources;
    /** The tiles' width: FavoriteGridView hands it to its FavoriteAdapter as the column width. */
    public final int itemMargin;
    public int horizontalInset;
    public int cellWidth;
    public int columnSpacing;
    public int rowSpacing;

    public GridMetrics(Resources resources) {
        this.resources = resources;
        this.itemMargin = FavoriteGridUtils.getColumnWidth(resources);
        this.cellWidth = FavoriteGridUtils.getColumnWidth(resources);
        this.horizontalInset = getHorizontalInset(resources);
    }

    /**
     * Space on each side of an icon in its column: a column 96 wide with a 48 icon gives 24.
     */
    public static int getHorizontalInset(Resources resources) {
        return (FavoriteGridUtils.getColumnWidth(resources)
                - FavoriteGridUtils.getIconSize(resources, true)) / 2;
    }

    /**
     * Reads the grid's horizontalSpacing and verticalSpacing from the layout.
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing});
        columnSpacing = a.getDimensionPixelSize(0, columnSpacing);
        rowSpacing = a.getDimensionPixelSize(1, rowSpacing);
        a.recycle();
    }

    /**
     * With autoFit the cells share the width left over by the padding evenly among as many
     * columns of the standard width as fit; otherwise each cell keeps the standard width.
     */
    public void update(int width, int horizontalPadding, boolean autoFit) {
        int columnWidth = FavoriteGridUtils.getColumnWidth(resources);
        horizontalInset = getHorizontalInset(resources);
        cellWidth = columnWidth;
        if (autoFit) {
            int available = width - horizontalPadding;
            int columns = Math.max(1, (available + columnSpacing) / (columnWidth + columnSpacing));
            cellWidth = Math.max(columnWidth, (available - (columns - 1) * columnSpacing) / columns);
        }
    }

    public int getColumnLeft(int column) {
        return column * (cellWidth + columnSpacing);
    }

    public int getRowTop(int row, int rowHeight) {
        return row * (rowHeight + rowSpacing);
    }

    public int getContentWidth(int columns) {
        return columns <= 0 ? 0 : columns * cellWidth + (columns - 1) * columnSpacing;
    }

    public int getContentHeight(int rows, int rowHeight) {
        return rows <= 0 ? 0 : rows * rowHeight + (rows - 1) * rowSpacing;
    }
}

package com.lf.commons.swing.labels;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A label that draws its image scaled to a share of its own size, keeping the proportions of the
 * image, at its alignment.
 */
public class ImageLabel extends JLabel {

    /** The share of the label the image takes, in percent; 0 draws the image at its own size. */
    private int scale;

    /**
     * Sets the share of the label, in percent, that the image takes.
     *
     * @param scale the share in percent, 0 for the image's own size
     */
    public void setScale(int scale) {
        this.scale = scale;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Icon icon = getIcon();
        // Only an ImageIcon gives an image to scale; with no scale, another kind of icon or an
        // empty one, the label paints as usual.
        if (scale <= 0 || !(icon instanceof ImageIcon) || icon.getIconWidth() <= 0) {
            super.paintComponent(g);
            return;
        }
        // super.paintComponent is skipped, so an opaque label fills its own background here.
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        Insets insets = getInsets();
        int areaWidth = getWidth() - insets.left - insets.right;
        int areaHeight = getHeight() - insets.top - insets.bottom;
        // The smaller ratio keeps the proportions: a 200x100 image in a 400x400 area at 50 percent
        // gives min(1.0, 2.0) = 1.0, so 200x100.
        double factor = Math.min(areaWidth * scale / 100.0 / icon.getIconWidth(),
            areaHeight * scale / 100.0 / icon.getIconHeight());
        int width = (int) (icon.getIconWidth() * factor);
        int height = (int) (icon.getIconHeight() * factor);
        int x = insets.left + offset(getHorizontalAlignment(), areaWidth - width);
        int y = insets.top + offset(getVerticalAlignment(), areaHeight - height);
        Image image = ((ImageIcon) icon).getImage();
        // A copy of the graphics keeps the rendering hint out of other painting; it is disposed
        // after drawing.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(image, x, y, width, height, this);
        g2.dispose();
    }

    /**
     * At the start for left, leading or top, at the end for right, trailing or bottom, centred in
     * the free space otherwise.
     */
    private static int offset(int alignment, int space) {
        switch (alignment) {
            case LEFT:
            case LEADING:
            case TOP:
                return 0;
            case RIGHT:
            case TRAILING:
            case BOTTOM:
                return space;
            default:
                return space / 2;
        }
    }
}

/*
 * Builds an integer bounding box centred on a GameObject's position, sized from its animation
 * frame or sprite, then shrunk by the given percentages.
 */
package unnamed;

public final class Rect
{

	//~ Instance fields ----------------------------------------------------------------------------

	public int bottom = -1;
	public int left = -1;
	public int right = -1;
	public int top = -1;

	//~ Constructors -------------------------------------------------------------------------------

	public Rect(GameObject owner, int xPercent, int yPercent)
	{
		setFromSprite(owner, xPercent, yPercent);
	}

	//~ Methods ------------------------------------------------------------------------------------

	public final void setFromSprite(GameObject owner, int xPercent, int yPercent)
	{
		int width;
		int height;

		// When an animation is present, its frame size takes priority over the sprite's size.
		if (owner.animation != null)
		{
			width = owner.animation.getFrameWidth();
			height = owner.animation.getFrameHeight();
		}

		else
		{
			width = owner.sprite.getWidth();
			height = owner.sprite.getHeight();
		}

		// Halving truncates odd sizes: a width of 41 puts left at x-20 and right at x+20, a box 40
		// wide.
		int l = ((int) owner.position.x) - (width / 2);
		int r = ((int) owner.position.x) + (width / 2);
		int t = ((int) owner.position.y) - (height / 2);
		int b = ((int) owner.position.y) + (height / 2);
		left = l;
		right = r;
		top = t;
		bottom = b;

		// shrink the box by the given percentages, half on each side
		width = right - left;
		height = bottom - top;
		// A width of 40 with xPercent 20 trims 4 from each side, leaving 32; at 100, both edges
		// meet at the centre.
		left = (left) + (width * xPercent / 2 / 100);
		right = (right) - (width * xPercent / 2 / 100);
		top = top + (height * yPercent / 2 / 100);
		bottom = bottom - (height * yPercent / 2 / 100);
	}

	public String toString()
	{
		return "Rect: " + left + "," + right + "," + top + "," + bottom;
	}
}

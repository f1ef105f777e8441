package unnamed;

public final class Rect
{

	//~ Instance fields ----------------------------------------------------------------------------

	public int bottom = -1;
	public int left = -1;
	public int right = -1;
	public int top = -1;

	//~ Constructors -------------------------------------------------------------------------------

	public Rect(GameObject sprite, int xPercent, int yPercent)
	{
		setFromSprite(sprite, xPercent, yPercent);
	}

	//~ Methods ------------------------------------------------------------------------------------

	public final void setFromSprite(GameObject sprite, int xPercent, int yPercent)
	{
		int width;
		int height;

		if (sprite.animation != null)
		{
			width = sprite.animation.getFrameWidth();
			height = sprite.animation.getFrameHeight();
		}

		else
		{
			width = sprite.sprite.getWidth();
			height = sprite.sprite.getHeight();
		}

		int l = ((int) sprite.position.x) - (width / 2);
		int r = ((int) sprite.position.x) + (width / 2);
		int t = ((int) sprite.position.y) - (height / 2);
		int b = ((int) sprite.position.y) + (height / 2);
		left = l;
		right = r;
		top = t;
		bottom = b;

		// shrink the box by the given percentages, half on each side
		width = right - left;
		height = bottom - top;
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

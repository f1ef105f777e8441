/*
 * Represents one level tile on the level-select map: the level number, its locked state, its star
 * count, and the screen positions of its label and three star slots. The static images and the
 * shared level font must exist before any node is built, because the constructor measures them.
 * shift moves everything sideways for scrolling. updateLayout recomputes the horizontal positions
 * from position.x. paint draws the tile, its number and the earned stars, and skips tiles that lie
 * off screen.
 */
package unnamed;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

final class LevelNode {

    /**
     * These images are shared by all nodes and read in the constructor, so they must be non-null
     * before the first node is created.
     */
    public static Bitmap lockedImage;
    public static Bitmap unlockedImage;
    public static Bitmap starImage;
    public static Bitmap starFilledImage;
    public static Bitmap bonusStarImage;
    public Vector2 labelPosition;
    public Vector2 position;
    public Vector2[] starPositions;
    private byte starCount;
    public byte levelId;
    public boolean locked;
    public String levelLabel;
    private boolean hasStars;
    /**
     * Offsets and gap for the star row, converted through CarSelectScreen.scaleX/scaleY before
     * use.
     */
    private float starOffsetX = 2.5f;
    private float starSpacing = 0.1f;
    private float starOffsetY = 14.25f;

    public LevelNode(Vector2 position, byte levelId, byte unlockStatus) {

        this.levelId = levelId;
        this.position = position;
        // The label is the level number in decimal, e.g. level 7 gives "7".
        this.levelLabel = new StringBuffer().append(levelId).append("").toString();
        if (CarSelectScreen.levelFont == null) {
            CarSelectScreen.levelFont = new SpriteFont("images/level");
        }
        // Status 0 is locked; 1 to 3 unlock the tile with that many stars; 4 unlocks it with no
        // stars shown; 5 unlocks it with the star row enabled but a count of zero; any other value
        // leaves the tile unlocked with no stars.
        switch (unlockStatus) {
            case 0:
                this.locked = true;
                break;
            case 1:
            case 2:
            case 3:
                this.locked = false;
                this.hasStars = true;
                this.starCount = unlockStatus;
                break;
            case 4:
                this.locked = false;
                this.starCount = 0;
                break;
            case 5:
                this.locked = false;
                this.hasStars = true;
                this.starCount = 0;
                break;
            default:
                break;
        }
        // Level 1 is always playable, whatever its stored status.
        if (this.levelId == 1) {
            this.locked = false;
        }
        this.starPositions = new Vector2[3];
        float starsX = this.position.x + CarSelectScreen.scaleX(this.starOffsetX);
        float starsY = this.position.y + CarSelectScreen.scaleY(this.starOffsetY);
        int spacing = CarSelectScreen.scaleX(this.starSpacing);
        this.starPositions[0] = new Vector2();
        // Slot i sits i star widths plus gaps right of starsX. The middle star is moved 1 left and
        // drawn 2 higher than the outer two, and the right star is moved 2 further right.
        this.starPositions[0].x = (int) (starsX + 0 * (starFilledImage.getWidth() + spacing));
        this.starPositions[0].y = ((int) starsY) + 2;
        this.starPositions[1] = new Vector2();
        this.starPositions[1].x = (int) (starsX + 1 * (starFilledImage.getWidth() + spacing) - 1.0f);
        this.starPositions[1].y = (int) starsY;
        this.starPositions[2] = new Vector2();
        this.starPositions[2].x = (int) (starsX + 2 * (starFilledImage.getWidth() + spacing) + 2.0f);
        this.starPositions[2].y = ((int) starsY) + 2;
        this.labelPosition = new Vector2(this.position.x, this.position.y);
        // Centres the number horizontally on the tile and raises it above the tile's vertical
        // centre by one line height plus 7.
        this.labelPosition.x += unlockedImage.getWidth() / 2 - CarSelectScreen.levelFont.measureWidth(this.levelLabel) / 2;
        this.labelPosition.y += unlockedImage.getHeight() / 2 - CarSelectScreen.levelFont.getLineHeight() - 7;
    }

    public final void shift(float offsetX) {
        this.position.x += offsetX;
        this.labelPosition.x += offsetX;
        this.starPositions[0].x += offsetX;
        this.starPositions[1].x += offsetX;
        this.starPositions[2].x += offsetX;
    }

    public final void paint(Graphics g) {
        // Skips tiles lying wholly left of x 0 or starting past the screen width.
        if (this.position.x + unlockedImage.getWidth() < 0.0f || this.position.x > GameController.width) {
            return;
        }
        // Locked tiles show only the lock image, with no number or stars.
        if (this.locked) {
            Bitmap.drawBitmap(g, lockedImage, (int) this.position.x, (int) this.position.y);
            return;
        }
        Bitmap.drawBitmap(g, unlockedImage, (int) this.position.x, (int) this.position.y);
        CarSelectScreen.levelFont.drawText(this.levelLabel, g, (int) this.labelPosition.x, (int) this.labelPosition.y);
        if (this.hasStars) {
            // One star draws the filled image in slot 0, two add starImage in slot 1, and three
            // add bonusStarImage in slot 2; a count of zero draws no stars.
            if (this.starCount == 1) {
                Bitmap.drawBitmap(g, starFilledImage, (int) this.starPositions[0].x, (int) this.starPositions[0].y);
            } else if (this.starCount == 2) {
                Bitmap.drawBitmap(g, starFilledImage, (int) this.starPositions[0].x, (int) this.starPositions[0].y);
                Bitmap.drawBitmap(g, starImage, (int) this.starPositions[1].x, (int) this.starPositions[1].y);
            } else if (this.starCount == 3) {
                Bitmap.drawBitmap(g, starFilledImage, (int) this.starPositions[0].x, (int) this.starPositions[0].y);
                Bitmap.drawBitmap(g, starImage, (int) this.starPositions[1].x, (int) this.starPositions[1].y);
                Bitmap.drawBitmap(g, bonusStarImage, (int) this.starPositions[2].x, (int) this.starPositions[2].y);
            }
        }
    }

    /**
     * Only x coordinates are recomputed; the y values from the constructor are kept, so this
     * tracks horizontal moves of position only.
     */
    public final void updateLayout() {
        this.labelPosition.x = this.position.x + unlockedImage.getWidth() / 2 - CarSelectScreen.levelFont.measureWidth(this.levelLabel) / 2;
        float starsX = this.position.x + CarSelectScreen.scaleX(this.starOffsetX);
        int spacing = CarSelectScreen.scaleX(this.starSpacing);
        this.starPositions[1].x = (int) (starsX + 1 * (starFilledImage.getWidth() + spacing) - 1.0f);
        this.starPositions[0].x = (int) (starsX + 0 * (starFilledImage.getWidth() + spacing));
        this.starPositions[2].x = (int) (starsX + 2 * (starFilledImage.getWidth() + spacing) + 2.0f);
    }

    public final String toString() {
        return new StringBuffer().append("levelID: ").append(this.levelId).append(", Position: ").append(this.position.toString()).append(", isLocked: ").append(this.locked).toString();
    }
}

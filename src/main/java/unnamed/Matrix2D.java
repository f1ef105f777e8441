/*
 * Holds a 2x2 float matrix used to rotate and invert 2D vectors. rotation builds a matrix through
 * setRotation, and both transform methods write into a caller-supplied vector instead of
 * allocating one.
 */
package unnamed;

public final class Matrix2D {
	public float m00 = 0.0f;
	public float m01 = 0.0f;
	public float m10 = 0.0f;
	public float m11 = 0.0f;
	
	/**
	 * set copies this value along with the four entries.
	 */
	private int mode = 1 | 2 | 4 | 8;
	
	public Matrix2D() {
	}
	
	public Matrix2D(int mode)
	{
		// the argument is not used; this constructor always sets mode 24
		this.mode = 24;
	}
	
	public void set(Matrix2D mat)
	{
		this.m00 = mat.m00;
		this.m10 = mat.m10;
		this.m01 = mat.m01;
		this.m11 = mat.m11;
		this.mode = mat.mode;
	}
	
	public static Matrix2D rotation(float theta) {
		Matrix2D mat = new Matrix2D();
		
		mat.setRotation(theta);
		
		return mat;
	}
	
	/**
	 * theta is in radians, as Math.cos and Math.sin expect, and the result turns a vector
	 * counterclockwise when y points up.
	 */
	public void setRotation(float theta) {
		float cos = (float) Math.cos(theta);
		float sin = (float) Math.sin(theta);
		
		this.m00 = cos;
		this.m01 = -sin;
		this.m10 = sin;
		this.m11 = cos;
	}
	
    public void transform(float x, float y, Vector2 dest) {
        dest.x = m00 * x + m01 * y;
        dest.y = m10 * x + m11 * y;
    }
	
	public void transform(Vector2 source, Vector2 dest) {
		dest.x = m00 * source.x + m01 * source.y;
		dest.y = m10 * source.x + m11 * source.y;
	}
	
	/**
	 * The matrix is inverted in place: swap the diagonal, negate the off-diagonal and divide by
	 * the determinant; for example, diagonal 2 and 4 gives det 8, so m00 becomes 0.5 and m11
	 * becomes 0.25.
	 */
	public void invert() {
		float det = m00 * m11 - m10 * m01;
		
		// A singular matrix becomes all zeros instead of throwing or dividing by zero.
		if (det == 0) {
			this.m00 = 0.0f;
			this.m01 = 0.0f;
			this.m10 = 0.0f;
			this.m11 = 0.0f;
			
			return;
		}
		
		float temp = m11;
		m11 = m00;
		m00 = temp;
		
		m01 = -m01;
		m10 = -m10;
		
		m00 /= det;
		m01 /= det;
		m10 /= det;
		m11 /= det;
	}
}

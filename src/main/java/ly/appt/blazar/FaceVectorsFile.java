/*
 * Builds eleven face landmarks from the detected eyes, mouth and optional ears, and writes them as
 * a text file. Points are first normalized with the origin at the bottom left. The frame is then
 * rotated about the eye midpoint until the mouth lies directly below it. In that upright frame the
 * mouth corners, chin, head top and fallback ear positions come from simple ratios, and each
 * result is rotated back into image coordinates. writeFile then prints a version line followed by
 * ten of the points.
 */
package ly.appt.blazar;

import android.graphics.Point;
import android.graphics.PointF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import ly.appt.model.FaceVectors;

class FaceVectorsFile
{


	protected PointF leftEye;
	protected PointF rightEye;
	protected PointF mouthCenter;
	protected PointF mouthLeft;
	protected PointF mouthRight;
	protected PointF leftEar;
	protected PointF rightEar;
    protected PointF chin;
	protected PointF headTop;
	protected PointF eyebrowCenter;
	protected PointF mustache;

	static float PI=(float) 3.1415926;
	FaceVectorsFile( PointF leftEye, PointF rightEye,
					 PointF mouthCenter, PointF mouthLeft, PointF mouthRight,
					 PointF leftEar, PointF rightEar, PointF chin,
					 PointF headTop, PointF eyebrowCenter, PointF mustache ) {
		this.leftEye = leftEye;
		this.rightEye = rightEye;
		this.mouthCenter = mouthCenter;
		this.mouthLeft = mouthLeft;
		this.mouthRight = mouthRight;
		this.leftEar = leftEar;
		this.rightEar = rightEar;
        this.chin = chin;
		this.headTop = headTop;
		this.eyebrowCenter = eyebrowCenter;
		this.mustache = mustache;
	}

	// since the image's origin is at top, we need to make it the bottom-left
	public static PointF moveOriginToBottomLeftAndNormalize(Point p, float imageHeight) {
		// Both axes are divided by the height, so y lies in 0 to 1 while x can exceed 1 on wide
		// images. For example, height 1000 and point (200,300) give (0.2, 0.7).
		return new PointF(p.x/imageHeight, (imageHeight - p.y)/imageHeight);
	}

	/**
	 * Returns the direction from (x0,y0) to (x1,y1) in [0, 2π), measured counterclockwise from +x.
	 * For example, dx=0 and dy=-1 give 1.5π.
	 */
	static float cal_angle(float x0, float y0, float x1, float y1) {
		float angle = 0;
		float dx = x1-x0;
		float dy = y1-y0;
		if ( dy > 0 ) {
			if ( dx > 0 ) {
				angle = (float)Math.atan(dy/dx);
			} else if ( dx == 0 ) {
				angle = PI * 0.5f;
			} else {
				angle = PI * 0.5f + (float)Math.atan(-dx/dy);
			}
		} else if ( dy == 0 ) {
			if ( dx >= 0 ) {
				angle = 0;
			} else {
				angle = PI;
			}
		} else {

			if( dx > 0 ) {
				angle = PI * 1.5f + (float)Math.atan(-dx / dy);
			} else if ( dx == 0) {
				angle = PI * 1.5f;
			} else {
				angle = PI + (float)Math.atan(dy / dx);
			}

		}

		return angle;
	}

	/**
	 * Shifts the angle so that pointing straight down is 0. The result lies in [-1.5π, 0.5π).
	 */
	static float cal_angle2(float x0, float y0, float x1, float y1) {
		float angle = cal_angle(x0,y0,x1,y1);
		angle -= 1.5f * PI;
		return angle;
	}

	public static FaceVectorsFile CreateFromFaceVectors(FaceVectors face, int imageHeight) {
        PointF leyenor = moveOriginToBottomLeftAndNormalize(face.leftEye, imageHeight);
		PointF reyenor = moveOriginToBottomLeftAndNormalize(face.rightEye, imageHeight);
		PointF mouthnor = moveOriginToBottomLeftAndNormalize(face.mouth, imageHeight);
		PointF L1=new PointF();
		PointF L2=new PointF();
		PointF L3=new PointF();
		PointF L4=new PointF();

		double eyelen=Math.sqrt(Math.pow(reyenor.x-leyenor.x,2)+Math.pow(reyenor.y-leyenor.y,2));

		// (A2,B2) is the unit vector from the left eye to the right eye; (B2,-A2) is perpendicular
		// to it.
		double A2=(reyenor.x-leyenor.x)/eyelen;
		double B2=(reyenor.y-leyenor.y)/eyelen;

		L1.x = (leyenor.x + reyenor.x)*0.5f;
		L1.y = (leyenor.y + reyenor.y)*0.5f;

		// L1-L2 runs through the eye midpoint perpendicular to the eyes, and L3-L4 runs through
		// the mouth parallel to them.
		L2.x = L1.x + (float)B2;
		L2.y = L1.y + (float)(-A2);


		L3.x = mouthnor.x;
		L3.y = mouthnor.y;
		L4.x = L3.x+(float)A2;
		L4.y = L3.y+(float)B2;

		// Project the mouth onto the line perpendicular to the eyes through their center
		PointF cp = Cross_LineVSLine(L1,L2,L3,L4);





		// When the crossing falls outside the unit square, the unprojected mouth position is kept.
		if(  cp != null ) {
			mouthnor.x = cp.x;
			mouthnor.y = cp.y;
		}


			float cenx = 0.5f*(leyenor.x + reyenor.x);
		float ceny = 0.5f*(leyenor.y + reyenor.y);


		// If the center-to-mouth direction is 1.4π, angzr is -0.1π, and rotating by +0.1π brings
		// the mouth to 1.5π, straight below.
		float angzr = cal_angle2(cenx,ceny,mouthnor.x,mouthnor.y);




			// Rotating by sine and cosine puts the mouth directly below the eye center.
			float sine = (float)Math.sin(-angzr);
			float cosine = (float)Math.cos(-angzr);

			// Normalized
			float r_leyex = (leyenor.x-cenx)*cosine+cenx-(leyenor.y-ceny)*sine;
			// Rotation about (cenx,ceny): x' = dx·cos − dy·sin and y' = dx·sin + dy·cos.
			float r_leyey = (leyenor.x-cenx)*sine+ceny+(leyenor.y-ceny)*cosine;

			float r_reyex = (reyenor.x-cenx)*cosine+cenx-(reyenor.y-ceny)*sine;
			float r_reyey = (reyenor.x-cenx)*sine+ceny+(reyenor.y-ceny)*cosine;

			float r_mouthx = (mouthnor.x-cenx)*cosine+cenx-(mouthnor.y-ceny)*sine;
			float r_mouthy = (mouthnor.x-cenx)*sine+ceny+(mouthnor.y-ceny)*cosine;

		// Each corner sits 70% of the way from the mouth x toward that eye's x, at mouth height.
		// For example, left eye 0.3 and mouth 0.5 give 0.36.
		float r_mt_lcornx = r_mouthx - (r_mouthx-r_leyex)*0.7f;
		float r_mt_rcornx = r_mouthx + (r_reyex-r_mouthx)*0.7f;






		// Find root mouth points that lie on a vertical line through the center of the mouth
		float r_mt_rootx = r_mouthx;
		// The chin lies below the mouth by the mouth width. Corners at 0.36 and 0.64 put it 0.28
		// lower.
		float r_mt_rooty = r_mouthy - (r_mt_rcornx-r_mt_lcornx);
		// Find head top points that lie on a vertical line through the center
		float r_hdtopx = (r_leyex+r_reyex)*0.5f;
		float r_hdtopy;

		// Head top mirrors the chin across the mean eye height, so it sits as far above the eyes
		// as the chin sits below.
		r_hdtopy = (r_leyey+ r_reyey)*0.5f + ((r_leyey+r_reyey)*0.5f -r_mt_rooty);










		// Rotate back
		sine = -sine;

			// With sine negated, the same formulas undo the rotation and map back to image
			// coordinates.
			float r_mt_lcorny = r_mouthy;
			float mt_lcornx = (r_mt_lcornx-cenx)*cosine+cenx-(r_mt_lcorny-ceny)*sine;
			float mt_lcorny = (r_mt_lcornx-cenx)*sine+ceny+(r_mt_lcorny-ceny)*cosine;

			float r_mt_rcorny = r_mouthy;
			float mt_rcornx = (r_mt_rcornx-cenx)*cosine+cenx-(r_mt_rcorny-ceny)*sine;
			float mt_rcorny = (r_mt_rcornx-cenx)*sine+ceny+(r_mt_rcorny-ceny)*cosine;





		float l_eyex;

		// Ear fallback pushes each eye outward by its horizontal distance from the mouth, at eye
		// height. For example, eye 0.3 and mouth 0.5 give 0.1.
		l_eyex = r_leyex - (r_mouthx-r_leyex)*1.0f;
		float l_eyey = r_leyey;
		float leyetx = (l_eyex-cenx)*cosine+cenx-(l_eyey-ceny)*sine;
		float leyety = (l_eyex-cenx)*sine+ceny+(l_eyey-ceny)*cosine;

		float r_eyex;


		r_eyex = r_reyex + (r_reyex-r_mouthx)*1.0f;
		float r_eyey = r_reyey;
		float reyetx = (r_eyex-cenx)*cosine+cenx-(r_eyey-ceny)*sine;
		float reyety = (r_eyex-cenx)*sine+ceny+(r_eyey-ceny)*cosine;

		float mt_rootx = (r_mt_rootx-cenx)*cosine+cenx-(r_mt_rooty-ceny)*sine;
		float mt_rooty = (r_mt_rootx-cenx)*sine+ceny+(r_mt_rooty-ceny)*cosine;

		float hdtopx = (r_hdtopx-cenx)*cosine+cenx-(r_hdtopy-ceny)*sine;
		float hdtopy = (r_hdtopx-cenx)*sine+ceny+(r_hdtopy-ceny)*cosine;

		// Compute ears from eyes
		PointF leftear;
		PointF rightear;

		// Detected ears are used only when both are present; otherwise the extrapolated eye-based
		// points are used.
		if( face.leftEar != null && face.rightEar != null ) {
			leftear = moveOriginToBottomLeftAndNormalize(face.leftEar, imageHeight);
			rightear = moveOriginToBottomLeftAndNormalize(face.rightEar, imageHeight);
		} else {
			leftear = new PointF( leyetx, leyety );
			rightear = new PointF( reyetx, reyety );
		}

		// mouthCenter is the projected mouth when projection succeeded, eyebrowCenter is the eye
		// midpoint, and mustache is an empty PointF.
		return new FaceVectorsFile(
				leyenor,
				reyenor,
				mouthnor,
				new PointF( mt_lcornx, mt_lcorny),
				new PointF( mt_rcornx, mt_rcorny),
				leftear,
				rightear,
				new PointF(mt_rootx, mt_rooty),
				new PointF(hdtopx,hdtopy),
				new PointF(cenx,ceny),
				new PointF()
		);
	}


	static PointF Cross_LineVSLine(PointF l1,PointF l2,PointF l3,PointF l4) {
		// ramda is the position along l1→l2 where it meets line l3–l4; the crossing is l1 +
		// ramda·(l2−l1).
		double ramda=(double)((l4.y - l3.y) * (l4.x - l1.x) - (l4.x - l3.x) * (l4.y - l1.y)) / ((l2.x - l1.x) * (l4.y - l3.y) - (l2.y - l1.y) * (l4.x - l3.x));


		PointF cp= new PointF();
		cp.x = l1.x + (float)ramda*(l2.x-l1.x);
		cp.y = l1.y + (float)ramda*(l2.y-l1.y);




		// A crossing outside the normalized 0 to 1 range on either axis returns null instead of a
		// point.
		if( cp.x < 0 || cp.x > 1 || cp.y < 0 || cp.y > 1){
			cp = null;

		}

		return cp;



}
	/**
	 * Emits one line holding x, a space, then y.
	 */
	public void writePoint(PointF point, PrintStream ps) {
		ps.print(point.x);
		ps.print(" ");
		ps.print(point.y);
		ps.println();
	}

	public void writeFile( String filename )
	{
		File file = new File( filename );
		if( file.exists() )
		{
			file.delete();
		}
		// The file holds a version line of 10 followed by ten point lines in field order. Errors
		// are only printed, and the stream is closed in finally.
		int version = 10;
		PrintStream ps = null;
		try {
			ps = new PrintStream( new FileOutputStream( file ) );
			ps.print( version );
			ps.println();
			writePoint( leftEye, ps );
			writePoint( rightEye, ps);
			writePoint( mouthCenter, ps);
			writePoint( mouthLeft, ps);
			writePoint( mouthRight, ps);
			writePoint( leftEar, ps);
			writePoint( rightEar, ps);
			writePoint( chin, ps);
			writePoint( headTop, ps);
			writePoint( eyebrowCenter, ps );
			// mustache is not written
			ps.close();
		} catch( Exception e ) {
			e.printStackTrace();
		} finally {
			if( ps != null ) {
				ps.close();
			}
		}
	}
}

/*
 * Holds face landmark points, rescales them between two image sizes, and writes them by hand as
 * ten ints: left eye, left ear, right eye, right ear, mouth. The fields are transient because
 * writeExternal and readExternal carry all the state. A missing ear is written as (-1,-1) and read
 * back as a Point at (-1,-1), not as null. Both eyes and the mouth must be non-null when writing.
 */
package ly.appt.model;

import android.graphics.Point;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class FaceVectors implements Externalizable {

	public transient Point leftEye;
	public transient Point rightEye;
	public transient Point mouth;
	public transient Point leftEar;
	public transient Point rightEar;


	// Externalizable reads through this public no-argument constructor, then readExternal.
	public FaceVectors() {
	}

	public FaceVectors(Point leftEye, Point rightEye, Point mouth) {
		this.leftEye = leftEye;
		this.rightEye = rightEye;
		this.mouth = mouth;
	}


	public FaceVectors(Point leftEye, Point leftEar, Point rightEye, Point rightEar, Point mouth) {
		this.leftEye = leftEye;
		this.leftEar = leftEar;
		this.rightEar = rightEar;
		this.rightEye = rightEye;
		this.mouth = mouth;
	}

	// Same as above, but halves every given point first
	public FaceVectors(Point leftEye, Point leftEar, Point rightEye, Point rightEar, Point mouth, boolean dummy) {
		// The caller's Point objects are changed in place. Integer division rounds toward zero, so
		// (7,5) becomes (3,2).
		if(leftEye != null) {
			leftEye.x = leftEye.x / 2;
			leftEye.y = leftEye.y / 2;
		}

		if(leftEar != null) {
			leftEar.x = leftEar.x / 2;
			leftEar.y = leftEar.y / 2;
		}

		if (rightEye != null) {
			rightEye.x = rightEye.x / 2;
			rightEye.y = rightEye.y / 2;
		}

		if (rightEar != null) {
			rightEar.x = rightEar.x / 2;
			rightEar.y = rightEar.y / 2;
		}

		if (mouth != null) {
			mouth.x = mouth.x / 2;
			mouth.y = mouth.y / 2;
		}

		this.leftEye = leftEye;
		this.leftEar = leftEar;
		this.rightEar = rightEar;
		this.rightEye = rightEye;
		this.mouth = mouth;
	}


	/**
	 * Eyes and mouth are rescaled only when all three are set, and ears only as a pair. For
	 * example, (100,50) scaled from 200 to 640 gives (320,160).
	 */
	public void scale(int scaleFrom, int scaleTo) {
		if(leftEye != null && rightEye != null && mouth != null) {
			scale(leftEye, scaleFrom, scaleTo);
			scale(rightEye, scaleFrom, scaleTo);
			scale(mouth, scaleFrom, scaleTo);
		}

		if(leftEar != null && rightEar != null) {
			scale(leftEar, scaleFrom, scaleTo);
			scale(rightEar, scaleFrom, scaleTo);
		}

	}

	private void scale(Point p, int scaleFrom, int scaleTo) {
		// Multiplying before dividing keeps integer precision: x=3 scaled from 2 to 5 gives 15/2 =
		// 7. A scaleFrom of zero throws ArithmeticException.
		p.x = scaleTo * p.x / scaleFrom;
		p.y = scaleTo * p.y / scaleFrom;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		leftEye = new Point(in.readInt(),in.readInt());
		leftEar = new Point(in.readInt(),in.readInt());
		rightEye =  new Point(in.readInt(),in.readInt());
		rightEar = new Point(in.readInt(),in.readInt());
		mouth = new Point(in.readInt(),in.readInt());
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(leftEye.x);
		out.writeInt(leftEye.y);
		if(leftEar == null) {
			out.writeInt(-1);
			out.writeInt(-1);
		} else {
			out.writeInt(leftEar.x);
			out.writeInt(leftEar.y);
		}
		out.writeInt(rightEye.x);
		out.writeInt(rightEye.y);
		if(rightEar == null) {
			out.writeInt(-1);
			out.writeInt(-1);
		} else {
			out.writeInt(rightEar.x);
			out.writeInt(rightEar.y);
		}
		out.writeInt(mouth.x);
		out.writeInt(mouth.y);
	}

}

/*
 * Sets up the native GL helper and derives fixed asset paths from one base directory. The
 * constructor creates the GL2JNILib, calls setGenMode(2) and then initJNI, and builds each path by
 * appending a file name to blazarPath. The getters then return those values unchanged.
 */
package ly.appt.blazar;

import com.apptly.glJni.GL2JNILib;

public class Engine {
    protected String faceModifyPath;
    protected String face_meshpath;
    protected String fatb_mesh_path;
    protected String mrph_mesh_path;
    protected String mrph_point_path;
    protected String teeth_texture_path;
    protected String teeth2_texture_path;
    protected GL2JNILib gl2jniLib = null;

    
    /**
     * blazarPath is concatenated with no separator, so it must end with one; "dir/" gives
     * "dir/face_mesh.bin".
     */
    public Engine( String blazarPath ) {
		faceModifyPath = blazarPath;
		gl2jniLib = new GL2JNILib();
		gl2jniLib.setGenMode(2);
		gl2jniLib.initJNI();
		face_meshpath = blazarPath + "face_mesh.bin";
		fatb_mesh_path = blazarPath + "brft_mesh.bin";
		mrph_mesh_path = blazarPath + "age_mrph_mesh.bin";
		mrph_point_path = blazarPath  + "mrph_point.txt";
		teeth_texture_path = blazarPath  +"teeth.tga";
		teeth2_texture_path = blazarPath  +"teeth_old.tga";
	}
    
	public GL2JNILib getGl2jniLib() {
		return gl2jniLib;
	}
	public String getFaceModifyPath() {
		return faceModifyPath;
	}
	public String getFace_meshpath() {
		return face_meshpath;
	}
	public String getFatb_mesh_path() {
		return fatb_mesh_path;
	}
	public String getMrph_mesh_path() {
		return mrph_mesh_path;
	}
	public String getMrph_point_path() {
		return mrph_point_path;
	}
	public String getTeeth_texture_path() {
		return teeth_texture_path;
	}
	public String getTeeth2_texture_path() {
		return teeth2_texture_path;
	}
	
}

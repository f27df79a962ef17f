package cj.roi;

/**Basic volumetric voxel information*/

public class VoxelInfo {
    /** three dimensional voxel sizes*/
    public double xSize = -1, ySize = -1, zSize = -1;
    /** three dimensional pixel dimensions */
    public int xDimension = -1, yDimension = -1, zDimension = -1;

}

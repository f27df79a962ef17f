package cj.roi;

/**
 * Only getData is required of subclasses.
 */
abstract public class Region {
/** quantitative data extraction operator.
	@param x x coordinate
	@param y y coordinate
	@param z z coordinate
	@return localised quantitative datum
	*/
    abstract public double getData(int x, int y, int z);
}

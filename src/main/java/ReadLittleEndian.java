/*
 * Reads the first three 16-bit values of data.dat, swaps their bytes to turn DataInputStream's
 * big-endian reads into little-endian values, and prints them. It returns silently if the file
 * cannot be opened or read.
 */
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

class ReadLittleEndian
{
    public static short swapShort(short s)
    {
        // Masks before shifting so that sign extension does not reach the result: (short)0x80FF
        // becomes (short)0xFF80.
        return (short)((s&0xff) << 8 | (s&0xff00)>>8);
    }

    public static int swapInt(int i)
    {
        // The last term uses >>> so that the top byte does not carry sign bits down: 0x12345678
        // becomes 0x78563412.
        return (i&0xff)<<24 | (i&0xff00)<<8 | (i&0xff0000)>>8 | (i&0xff000000)>>>24;
    }

    public static void main (String[] args)
    {
        DataInputStream ds;
        short ii;
        try {
            FileInputStream fis = new FileInputStream("data.dat");
            ds = new DataInputStream(fis);
        }
        catch (IOException e) {
            return;
        }
        try {
            ii = ds.readShort();
            ii = swapShort(ii);
            System.out.println("First on is "+ii);
            ii = ds.readShort();
            ii = swapShort(ii);
            System.out.println("Second on is "+ii);
            ii = ds.readShort();
            ii = swapShort(ii);
            System.out.println("Third on is "+ii);
        } catch (IOException e) {
            return;
        }
    }
}

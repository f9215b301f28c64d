/*
 * Plain record of public mutable fields with no methods or checks; any holder of a reference can
 * change any field.
 */
import java.util.Vector;

public final class TableInfo
{
  public String name;
  public String description;
  public byte type;
  public byte position;
  public short level;
  public boolean ready;
  public String label;
  public String token;
  public String password;
  public String newPassword;
  public Vector items;
  public String hint;
}

/**
 * A singleton that holds six track volumes. They are read from the record store when the instance
 * is first created and written back by saveSettings with a marker value of 4.
 */
public final class SettingsStore
{
  private static SettingsStore instance = null;
  public int[] trackVolumes = new int[]
      {
          -1, 51, -3, -4, -2, -5
      };

  public static SettingsStore getInstance()
  {
    if (instance == null)
    {
      instance = new SettingsStore();
    }
    return instance;
  }

  private void loadSettings()
  {
    Integer flag;
    // Loading goes ahead when the marker is absent or equals 4; any other stored marker keeps all
    // the defaults. A missing track entry keeps its own default.
    if ((flag = RecordStoreItem.readInteger("ksv")) != null && flag.intValue() != 4) return;

      for (int i = 0; i < 6; i++)
      {
        Integer vol;
        if ((vol = RecordStoreItem.readInteger("trk" + i)) != null)
        {
          trackVolumes[i] = vol.intValue();
        }
      }
  }

  private SettingsStore()
  {
    loadSettings();
  }

  public final void saveSettings()
  {
      try
      {
        RecordStoreItem.writeInt2("ksv", 4);
        for (int i = 0; i < 6; i++)
        {
          RecordStoreItem.writeInt2("trk" + i, this.trackVolumes[i]);
        }
      }
      catch (Exception e)
      {
        // A failed write is only printed, and entries written before the failure stay stored.
        e.printStackTrace();

      }

  }

}

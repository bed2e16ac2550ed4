package welsano;

/**
 * Start of the sender. -nogui runs without a window, -service starts the window hidden in the tray.
 */
public class WelsaNo
{
    public static void main(String[] args)
    {
        for (String arg : args)
        {
            if (arg.equals("-nogui")) noGui = true;
            if (arg.equals("-service")) isService = true;
        }
        new SenderWindow().window_show();
    }

    public static boolean getNoGui()
    {
        return noGui;
    }

    public static boolean getIsService()
    {
        return isService;
    }

    private static boolean noGui = false;
    private static boolean isService = false;
}

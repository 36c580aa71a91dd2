/*
 * Decides whether a sticker pack counts as added by asking the content provider of each enabled
 * WhatsApp app about the pack identifier. isStickerPackWhitelisted needs at least one of the two
 * apps to be enabled. It then requires both per-app checks to pass, and an app that is not enabled
 * passes its check by default. Any exception makes the answer false.
 */
package renvifen.emojiwhatsapp.funnywhatsapp.stickermanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

public final class StickerAppChecker {
  public static boolean isStickerPackWhitelisted(@NonNull Context context, @NonNull String identifier) {
    boolean result = false;
    
    try {
      PackageManager packageManager = context.getPackageManager();
      if (!isPackageEnabled(PackageNames.WHATSAPP_PACKAGE, packageManager)) {
        if (!isPackageEnabled(PackageNames.WHATSAPP_BUSINESS_PACKAGE, packageManager)) {
          return result;
        }
      }
      boolean whatsAppAllowed = checkWhatsAppProvider(context, identifier);
      boolean businessAllowed = checkBusinessProvider(context, identifier);
      // For example, if only the main app is enabled and its provider reports 1, the business
      // check passes because that app is not enabled, and the result is true.
      if (whatsAppAllowed && businessAllowed) {
        result = true;
      }
    } catch (Exception ignored) {
    }
    
    return result;
  }
  
  // Asks the given app's provider about the pack; an app that is not enabled counts as allowed
  private static boolean isProviderAllowed(@NonNull Context context, @NonNull String identifier, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    if (isPackageEnabled(packageName, packageManager)) {
      // The authority is the package name plus a fixed suffix. If no provider answers to that
      // authority, the pack counts as not added.
      String authority = packageName + PackageNames.PROVIDER_AUTHORITY_SUFFIX;
      if (packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA) != null) {
        Uri uri = (new Uri.Builder()).scheme("content").authority(authority).appendPath(PackageNames.QUERY_PATH).appendQueryParameter(PackageNames.QUERY_PARAM_NAME, PackageNames.QUERY_PARAM_VALUE).appendQueryParameter(PackageNames.IDENTIFIER_PARAM, identifier).build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        boolean closeInFinally = false;
        
        readResult:
        {
          try {
            closeInFinally = true;
            // Only the first row is read. A result value of 1 means allowed, and any other value
            // means not allowed.
            if (cursor != null && cursor.moveToFirst()) {
              // A missing result column throws here. The finally block still closes the cursor,
              // and the exception reaches the caller.
              int column = cursor.getColumnIndexOrThrow(PackageNames.RESULT_COLUMN);
              return cursor.getInt(column) == 1;
            }
            
            // Cleared so the finally block does not close the cursor, because the close after the
            // block does it. Either way the cursor is closed once.
            closeInFinally = false;
            break readResult;
          } finally {
            if (closeInFinally) {
              if (cursor != null) {
                cursor.close();
              }
            }
          }
        }
        
        if (cursor != null) {
          cursor.close();
        }
        
        return false;
      } else {
        return false;
      }
    } else {
      return true;
    }
  }
  
  public static boolean isPackageEnabled(String packageName, PackageManager pm) {
    boolean isEnabled = false;
    try {
      // A missing package throws NameNotFoundException and counts as not enabled, and so does an
      // app that is installed but disabled.
      ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
      if (appInfo != null) {
        isEnabled = appInfo.enabled;
      }
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    
    return isEnabled;
  }
  
  public static boolean checkWhatsAppProvider(@NonNull Context context, @NonNull String identifier) {
    return isProviderAllowed(context, identifier, PackageNames.WHATSAPP_PACKAGE);
  }
  
  public static boolean checkBusinessProvider(@NonNull Context context, @NonNull String identifier) {
    return isProviderAllowed(context, identifier, PackageNames.WHATSAPP_BUSINESS_PACKAGE);
  }
}

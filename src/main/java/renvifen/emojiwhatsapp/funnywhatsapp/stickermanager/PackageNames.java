/*
 * Collects the strings used to talk to WhatsApp and WhatsApp Business: the provider authority each
 * app is asked through, the whitelist query's path, parameters and result column, and the extras
 * of the enable intent. Every value must match what those apps and this app's provider expect, or
 * checks and intents miss their target.
 */
package renvifen.emojiwhatsapp.funnywhatsapp.stickermanager;

/**
 * Names of WhatsApp's sticker interface: its two packages, the whitelist provider each one serves
 * and the extras of its ENABLE_STICKER_PACK intent.
 */
public final class PackageNames {
  public static final String WHATSAPP_PACKAGE          = "com.whatsapp";
  public static final String WHATSAPP_BUSINESS_PACKAGE = "com.whatsapp.w4b";

  // The whitelist provider of a WhatsApp package is <package> + this suffix.
  public static final String PROVIDER_AUTHORITY_SUFFIX = ".provider.sticker_whitelist_check";
  /**
   * The whitelist query carries QUERY_PARAM_NAME set to this app's provider authority and
   * IDENTIFIER_PARAM set to the pack id. PackPageTest reads both back, for example identifier
   * emoji_faces.
   */
  public static final String QUERY_PATH                = "is_whitelisted";
  public static final String QUERY_PARAM_NAME          = "authority";
  /**
   * Must equal this app's provider authority. PackPageTest expects this same string in the
   * sticker_pack_authority extra and in the authority query parameter.
   */
  public static final String QUERY_PARAM_VALUE         = "renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider";
  public static final String IDENTIFIER_PARAM          = "identifier";
  /**
   * The whitelist answer is read from this column. PackPageTest shows that only 1 counts as added,
   * and that a missing row or a missing column counts as not added.
   */
  public static final String RESULT_COLUMN             = "result";

  public static final String EXTRA_STICKER_PACK_ID        = "sticker_pack_id";
  public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
  public static final String EXTRA_STICKER_PACK_NAME      = "sticker_pack_name";
}

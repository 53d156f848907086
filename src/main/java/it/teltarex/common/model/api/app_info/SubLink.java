package it.teltarex.common.model.api.app_info;

/**
 * The app info's sub_link object. Nothing reads its contents.
 */
public class SubLink {
}

package it.teltarex.common.model.api.app_info;

/**
 * An ex_link item: only the URL-matching keys.
 */
public class ExLinkItem extends URLMatchingItem {
}

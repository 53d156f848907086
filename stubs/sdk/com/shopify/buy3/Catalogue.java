// Stand-in for the shop's Storefront SDK and server: the shop's side. It reads the catalogue
// ({"collections":[{"id","title"}], "products":[{"id","title","online_store_url","created_at",
// "best_selling_rank","currency_code","min_price","max_price","image_url","collection_ids"}]})
// from http://<shopDomain>/catalogue.json and answers a recorded query from it. An unreachable
// or unreadable shop, an unknown collection id or an unknown cursor is a GraphError.
package com.shopify.buy3;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.shopify.graphql.support.ID;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

final class Catalogue {

    List<CatalogueCollection> collections;
    List<CatalogueProduct> products;

    static final class CatalogueCollection {
        String id;
        String title;
    }

    static final class CatalogueProduct {
        String id;
        String title;
        @SerializedName("online_store_url")
        String onlineStoreUrl;
        @SerializedName("created_at")
        String createdAt;
        @SerializedName("best_selling_rank")
        Integer bestSellingRank;
        @SerializedName("currency_code")
        String currencyCode;
        @SerializedName("min_price")
        String minPrice;
        @SerializedName("max_price")
        String maxPrice;
        @SerializedName("image_url")
        String imageUrl;
        @SerializedName("collection_ids")
        List<String> collectionIds;
    }

    static Catalogue fetch(OkHttpClient httpClient, String shopDomain) throws GraphCallResult.GraphError {
        Request request;
        try {
            request = new Request.Builder().url("http://" + shopDomain + "/catalogue.json").build();
        } catch (IllegalArgumentException e) {
            throw new GraphCallResult.GraphError("Invalid shop domain: " + shopDomain, e);
        }
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new GraphCallResult.GraphError("HTTP " + response.code() + " from " + request.url());
            }
            Catalogue catalogue = new Gson().fromJson(response.body().string(), Catalogue.class);
            if (catalogue == null) {
                throw new GraphCallResult.GraphError("Empty catalogue from " + request.url());
            }
            if (catalogue.collections == null) {
                catalogue.collections = new ArrayList<CatalogueCollection>();
            }
            if (catalogue.products == null) {
                catalogue.products = new ArrayList<CatalogueProduct>();
            }
            return catalogue;
        } catch (IOException | JsonParseException e) {
            throw new GraphCallResult.GraphError("Cannot read the catalogue from " + request.url() + ": " + e, e);
        }
    }

    Storefront.QueryRoot answer(Storefront.QueryRootQuery query) throws GraphCallResult.GraphError {
        Storefront.QueryRoot root = new Storefront.QueryRoot();
        Storefront.Selection selection = query.children.get("collections");
        if (selection != null) {
            root.collections = collectionConnection(selection);
        }
        selection = query.children.get("products");
        if (selection != null) {
            root.products = productConnection(products, selection);
        }
        selection = query.children.get("node");
        if (selection != null) {
            root.node = node(selection);
        }
        return root;
    }

    // Collections are the only nodes the stand-in knows.
    private Storefront.Collection node(Storefront.Selection selection) throws GraphCallResult.GraphError {
        Object id = selection.args.get("id");
        for (CatalogueCollection catalogueCollection : collections) {
            if (id != null && id.toString().equals(catalogueCollection.id)) {
                return collection(catalogueCollection, selection.children.get("onCollection"));
            }
        }
        throw new GraphCallResult.GraphError("No collection with id " + id);
    }

    private Storefront.CollectionConnection collectionConnection(Storefront.Selection selection) throws GraphCallResult.GraphError {
        List<CatalogueCollection> ordered = new ArrayList<CatalogueCollection>(collections);
        // Only TITLE reorders collections here, and any other key, such as ID or UPDATED_AT, keeps
        // catalogue order, whereas the Storefront API sorts collections by those keys too.
        if (selection.args.get("sortKey") == Storefront.CollectionSortKeys.TITLE) {
            ordered.sort(Comparator.comparing((CatalogueCollection c) -> c.title, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)));
        }
        int end = end(selection, 0, ordered.size());
        Storefront.CollectionConnection connection = new Storefront.CollectionConnection();
        Storefront.Selection edgeSelection = selection.children.get("edges");
        if (edgeSelection != null) {
            connection.edges = new ArrayList<Storefront.CollectionEdge>();
            Storefront.Selection nodeSelection = edgeSelection.children.get("node");
            for (CatalogueCollection catalogueCollection : ordered.subList(0, end)) {
                Storefront.CollectionEdge edge = new Storefront.CollectionEdge();
                if (nodeSelection != null) {
                    edge.node = collection(catalogueCollection, nodeSelection);
                }
                connection.edges.add(edge);
            }
        }
        return connection;
    }

    private Storefront.Collection collection(CatalogueCollection catalogueCollection, Storefront.Selection selection) throws GraphCallResult.GraphError {
        Storefront.Collection collection = new Storefront.Collection();
        collection.id = new ID(catalogueCollection.id);
        if (selection == null) {
            return collection;
        }
        if (selection.has("title")) {
            collection.title = catalogueCollection.title;
        }
        Storefront.Selection productsSelection = selection.children.get("products");
        if (productsSelection != null) {
            List<CatalogueProduct> members = new ArrayList<CatalogueProduct>();
            for (CatalogueProduct product : products) {
                if (product.collectionIds != null && product.collectionIds.contains(catalogueCollection.id)) {
                    members.add(product);
                }
            }
            collection.products = productConnection(members, productsSelection);
        }
        return collection;
    }

    /**
     * Orders the products by the sort key (catalogue order without one), reverses them when asked,
     * and answers `first` of them after the `after` cursor. A product's cursor is its id.
     */
    private static Storefront.ProductConnection productConnection(List<CatalogueProduct> products, Storefront.Selection selection) throws GraphCallResult.GraphError {
        List<CatalogueProduct> ordered = new ArrayList<CatalogueProduct>(products);
        Object sortKey = selection.args.get("sortKey");
        Comparator<CatalogueProduct> comparator = sortKey == null ? null : comparator(((Enum<?>) sortKey).name());
        if (comparator != null) {
            ordered.sort(comparator);
        }
        if (Boolean.TRUE.equals(selection.args.get("reverse"))) {
            Collections.reverse(ordered);
        }
        int start = 0;
        Object after = selection.args.get("after");
        if (after != null) {
            for (int i = 0; i < ordered.size(); i++) {
                if (after.toString().equals(ordered.get(i).id)) {
                    start = i + 1;
                }
            }
            if (start == 0) {
                throw new GraphCallResult.GraphError("Unknown cursor " + after);
            }
        }
        int end = end(selection, start, ordered.size());

        Storefront.ProductConnection connection = new Storefront.ProductConnection();
        Storefront.Selection pageInfoSelection = selection.children.get("pageInfo");
        if (pageInfoSelection != null) {
            connection.pageInfo = new Storefront.PageInfo();
            if (pageInfoSelection.has("hasNextPage")) {
                // Only hasNextPage is filled in, and hasPreviousPage is never set, unlike the
                // Storefront API, which answers both.
                connection.pageInfo.hasNextPage = end < ordered.size();
            }
        }
        Storefront.Selection edgeSelection = selection.children.get("edges");
        if (edgeSelection != null) {
            connection.edges = new ArrayList<Storefront.ProductEdge>();
            Storefront.Selection nodeSelection = edgeSelection.children.get("node");
            for (CatalogueProduct product : ordered.subList(start, end)) {
                Storefront.ProductEdge edge = new Storefront.ProductEdge();
                if (edgeSelection.has("cursor")) {
                    // The cursor handed out is the plain product id, whereas the Storefront API
                    // gives opaque cursor strings.
                    edge.cursor = product.id;
                }
                if (nodeSelection != null) {
                    edge.node = product(product, nodeSelection);
                }
                connection.edges.add(edge);
            }
        }
        return connection;
    }

    /**
     * A sort key not named here, such as ID, VENDOR or RELEVANCE, gives null and so leaves
     * catalogue order, where the Storefront API would sort by that key.
     */
    private static Comparator<CatalogueProduct> comparator(String sortKey) {
        switch (sortKey) {
            case "CREATED":
            case "CREATED_AT":
                return Comparator.comparing((CatalogueProduct p) -> instant(p.createdAt), Comparator.nullsLast(Comparator.<Instant>naturalOrder()));
            case "BEST_SELLING":
                return Comparator.comparing((CatalogueProduct p) -> p.bestSellingRank, Comparator.nullsLast(Comparator.<Integer>naturalOrder()));
            case "PRICE":
                return Comparator.comparing((CatalogueProduct p) -> amount(p.minPrice), Comparator.nullsLast(Comparator.<BigDecimal>naturalOrder()));
            case "TITLE":
                return Comparator.comparing((CatalogueProduct p) -> p.title, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));
            default:
                return null;
        }
    }

    private static Storefront.Product product(CatalogueProduct catalogueProduct, Storefront.Selection selection) {
        Storefront.Product product = new Storefront.Product();
        product.id = new ID(catalogueProduct.id);
        if (selection.has("title")) {
            product.title = catalogueProduct.title;
        }
        if (selection.has("onlineStoreUrl")) {
            product.onlineStoreUrl = catalogueProduct.onlineStoreUrl;
        }
        Storefront.Selection priceRangeSelection = selection.children.get("priceRange");
        if (priceRangeSelection != null) {
            product.priceRange = new Storefront.ProductPriceRange();
            Storefront.Selection maxSelection = priceRangeSelection.children.get("maxVariantPrice");
            if (maxSelection != null) {
                product.priceRange.maxVariantPrice = money(catalogueProduct.maxPrice, catalogueProduct.currencyCode, maxSelection);
            }
            Storefront.Selection minSelection = priceRangeSelection.children.get("minVariantPrice");
            if (minSelection != null) {
                product.priceRange.minVariantPrice = money(catalogueProduct.minPrice, catalogueProduct.currencyCode, minSelection);
            }
        }
        Storefront.Selection imagesSelection = selection.children.get("images");
        if (imagesSelection != null) {
            product.images = new Storefront.ImageConnection();
            Storefront.Selection edgeSelection = imagesSelection.children.get("edges");
            if (edgeSelection != null) {
                product.images.edges = new ArrayList<Storefront.ImageEdge>();
                // The catalogue holds at most one image a product.
                List<String> urls = new ArrayList<String>();
                if (catalogueProduct.imageUrl != null && catalogueProduct.imageUrl.length() > 0) {
                    urls.add(catalogueProduct.imageUrl);
                }
                Storefront.Selection nodeSelection = edgeSelection.children.get("node");
                for (String url : urls.subList(0, end(imagesSelection, 0, urls.size()))) {
                    Storefront.ImageEdge edge = new Storefront.ImageEdge();
                    if (nodeSelection != null) {
                        edge.node = new Storefront.Image();
                        if (nodeSelection.has("url")) {
                            edge.node.url = url;
                        }
                    }
                    product.images.edges.add(edge);
                }
            }
        }
        return product;
    }

    private static Storefront.MoneyV2 money(String amount, String currencyCode, Storefront.Selection selection) {
        Storefront.MoneyV2 money = new Storefront.MoneyV2();
        if (selection.has("amount")) {
            money.amount = amount;
        }
        if (selection.has("currencyCode") && currencyCode != null) {
            money.currencyCode = new Storefront.CurrencyCode(currencyCode);
        }
        return money;
    }

    // The end index of `first` items from start; all of them when `first` is not given.
    private static int end(Storefront.Selection selection, int start, int size) {
        // Without `first` every remaining item is answered, whereas the Storefront API rejects a
        // connection field given neither first nor last; `last` and `before` are never read in
        // this stub.
        Object first = selection.args.get("first");
        if (first == null) {
            return size;
        }
        return Math.min(size, start + Math.max(0, (Integer) first));
    }

    private static Instant instant(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        try {
            return OffsetDateTime.parse(dateTime).toInstant();
        } catch (DateTimeParseException e) {
            // fall through to the forms without an offset
        }
        try {
            return LocalDateTime.parse(dateTime).toInstant(ZoneOffset.UTC);
        } catch (DateTimeParseException e) {
            // fall through to a plain date
        }
        try {
            return LocalDate.parse(dateTime).atStartOfDay().toInstant(ZoneOffset.UTC);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static BigDecimal amount(String amount) {
        if (amount == null) {
            return null;
        }
        try {
            return new BigDecimal(amount);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

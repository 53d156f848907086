// Stand-in for the shop's Storefront SDK and server: com.shopify.buy3.Storefront, the query
// builders, sort keys and response types that the app calls. A builder records what the query
// asks for (fields, nested selections, arguments); Catalogue answers from that record, and a
// response carries only the fields asked for (ids are always there), the others stay null.
package com.shopify.buy3;

import com.shopify.graphql.support.ID;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK builds GraphQL query text from these builders. Here each builder records its query as a
 * tree of Selections instead: the fields asked for, child selections keyed by field name, and each
 * child's arguments. Catalogue reads that tree to fill in the response objects. Calling the same
 * field twice on one selection replaces the earlier child, because children is a map keyed by
 * field name.
 */
public final class Storefront {

    private Storefront() {
    }

    /** The caller's lambda that fills in a query or an argument builder. */
    public interface Definition<T> {
        /**
         * One generic lambda interface takes the place of the SDK's separate definition interface
         * for each query and argument type.
         */
        void define(T builder);
    }

    public static QueryRootQuery query(Definition<QueryRootQuery> definition) {
        QueryRootQuery query = new QueryRootQuery();
        definition.define(query);
        return query;
    }

    // ---- what a query records ----

    /** Fields asked for, nested selections by field name, and the arguments of this selection. */
    static class Selection {
        final Set<String> fields = new HashSet<String>();
        final Map<String, Selection> children = new HashMap<String, Selection>();
        final Map<String, Object> args = new HashMap<String, Object>();

        boolean has(String field) {
            return fields.contains(field) || children.containsKey(field);
        }

        <Q extends Selection> void select(String field, Arguments arguments, Q query, Definition<Q> definition) {
            if (arguments != null) {
                query.args.putAll(arguments.values);
            }
            definition.define(query);
            children.put(field, query);
        }
    }

    static class Arguments {
        final Map<String, Object> values = new HashMap<String, Object>();
    }

    private static <A extends Arguments> A arguments(A arguments, Definition<A> definition) {
        definition.define(arguments);
        return arguments;
    }

    public static final class QueryRootQuery extends Selection {
        QueryRootQuery() {
        }

        public QueryRootQuery collections(Definition<CollectionsArguments> argumentsDefinition, Definition<CollectionConnectionQuery> definition) {
            select("collections", arguments(new CollectionsArguments(), argumentsDefinition), new CollectionConnectionQuery(), definition);
            return this;
        }

        public QueryRootQuery products(Definition<ProductsArguments> argumentsDefinition, Definition<ProductConnectionQuery> definition) {
            select("products", arguments(new ProductsArguments(), argumentsDefinition), new ProductConnectionQuery(), definition);
            return this;
        }

        public QueryRootQuery node(ID id, Definition<NodeQuery> definition) {
            Arguments arguments = new Arguments();
            arguments.values.put("id", id);
            select("node", arguments, new NodeQuery(), definition);
            return this;
        }
    }

    public static final class NodeQuery extends Selection {
        public NodeQuery onCollection(Definition<CollectionQuery> definition) {
            select("onCollection", null, new CollectionQuery(), definition);
            return this;
        }
    }

    public static final class CollectionConnectionQuery extends Selection {
        public CollectionConnectionQuery edges(Definition<CollectionEdgeQuery> definition) {
            select("edges", null, new CollectionEdgeQuery(), definition);
            return this;
        }
    }

    public static final class CollectionEdgeQuery extends Selection {
        public CollectionEdgeQuery node(Definition<CollectionQuery> definition) {
            select("node", null, new CollectionQuery(), definition);
            return this;
        }
    }

    public static final class CollectionQuery extends Selection {
        public CollectionQuery title() {
            fields.add("title");
            return this;
        }

        public CollectionQuery products(Definition<CollectionProductsArguments> argumentsDefinition, Definition<ProductConnectionQuery> definition) {
            select("products", arguments(new CollectionProductsArguments(), argumentsDefinition), new ProductConnectionQuery(), definition);
            return this;
        }
    }

    public static final class ProductConnectionQuery extends Selection {
        public ProductConnectionQuery pageInfo(Definition<PageInfoQuery> definition) {
            select("pageInfo", null, new PageInfoQuery(), definition);
            return this;
        }

        public ProductConnectionQuery edges(Definition<ProductEdgeQuery> definition) {
            select("edges", null, new ProductEdgeQuery(), definition);
            return this;
        }
    }

    public static final class PageInfoQuery extends Selection {
        public PageInfoQuery hasNextPage() {
            fields.add("hasNextPage");
            return this;
        }
    }

    public static final class ProductEdgeQuery extends Selection {
        public ProductEdgeQuery cursor() {
            fields.add("cursor");
            return this;
        }

        public ProductEdgeQuery node(Definition<ProductQuery> definition) {
            select("node", null, new ProductQuery(), definition);
            return this;
        }
    }

    public static final class ProductQuery extends Selection {
        public ProductQuery title() {
            fields.add("title");
            return this;
        }

        public ProductQuery onlineStoreUrl() {
            fields.add("onlineStoreUrl");
            return this;
        }

        public ProductQuery priceRange(Definition<ProductPriceRangeQuery> definition) {
            select("priceRange", null, new ProductPriceRangeQuery(), definition);
            return this;
        }

        public ProductQuery images(Definition<ImagesArguments> argumentsDefinition, Definition<ImageConnectionQuery> definition) {
            select("images", arguments(new ImagesArguments(), argumentsDefinition), new ImageConnectionQuery(), definition);
            return this;
        }
    }

    public static final class ProductPriceRangeQuery extends Selection {
        public ProductPriceRangeQuery maxVariantPrice(Definition<MoneyV2Query> definition) {
            select("maxVariantPrice", null, new MoneyV2Query(), definition);
            return this;
        }

        public ProductPriceRangeQuery minVariantPrice(Definition<MoneyV2Query> definition) {
            select("minVariantPrice", null, new MoneyV2Query(), definition);
            return this;
        }
    }

    public static final class MoneyV2Query extends Selection {
        public MoneyV2Query amount() {
            fields.add("amount");
            return this;
        }

        public MoneyV2Query currencyCode() {
            fields.add("currencyCode");
            return this;
        }
    }

    public static final class ImageConnectionQuery extends Selection {
        public ImageConnectionQuery edges(Definition<ImageEdgeQuery> definition) {
            select("edges", null, new ImageEdgeQuery(), definition);
            return this;
        }
    }

    public static final class ImageEdgeQuery extends Selection {
        public ImageEdgeQuery node(Definition<ImageQuery> definition) {
            select("node", null, new ImageQuery(), definition);
            return this;
        }
    }

    public static final class ImageQuery extends Selection {
        public ImageQuery url() {
            fields.add("url");
            return this;
        }
    }

    // ---- arguments ----

    public static final class CollectionsArguments extends Arguments {
        public CollectionsArguments first(Integer first) {
            values.put("first", first);
            return this;
        }

        public CollectionsArguments sortKey(CollectionSortKeys sortKey) {
            values.put("sortKey", sortKey);
            return this;
        }
    }

    public static final class ProductsArguments extends Arguments {
        public ProductsArguments first(Integer first) {
            values.put("first", first);
            return this;
        }

        public ProductsArguments after(String after) {
            values.put("after", after);
            return this;
        }

        public ProductsArguments reverse(Boolean reverse) {
            values.put("reverse", reverse);
            return this;
        }

        public ProductsArguments sortKey(ProductSortKeys sortKey) {
            values.put("sortKey", sortKey);
            return this;
        }
    }

    public static final class CollectionProductsArguments extends Arguments {
        public CollectionProductsArguments first(Integer first) {
            values.put("first", first);
            return this;
        }

        public CollectionProductsArguments after(String after) {
            values.put("after", after);
            return this;
        }

        public CollectionProductsArguments reverse(Boolean reverse) {
            values.put("reverse", reverse);
            return this;
        }

        public CollectionProductsArguments sortKey(ProductCollectionSortKeys sortKey) {
            values.put("sortKey", sortKey);
            return this;
        }
    }

    public static final class ImagesArguments extends Arguments {
        public ImagesArguments first(Integer first) {
            values.put("first", first);
            return this;
        }
    }

    // ---- sort keys ----

    public enum CollectionSortKeys {
        /**
         * Only TITLE is defined, where the SDK's CollectionSortKeys enum has more keys.
         */
        TITLE
    }

    public enum ProductCollectionSortKeys {
        /**
         * Only four keys are defined, fewer than in the SDK's ProductCollectionSortKeys enum.
         */
        CREATED, BEST_SELLING, PRICE, TITLE
    }

    public enum ProductSortKeys {
        /**
         * Only four keys are defined, fewer than in the SDK's ProductSortKeys enum.
         */
        CREATED_AT, BEST_SELLING, PRICE, TITLE
    }

    // ---- responses ----

    public interface Node {
        ID getId();
    }

    public static final class QueryRoot {
        CollectionConnection collections;
        ProductConnection products;
        Node node;

        public CollectionConnection getCollections() {
            return collections;
        }

        public ProductConnection getProducts() {
            return products;
        }

        public Node getNode() {
            return node;
        }
    }

    public static final class CollectionConnection {
        List<CollectionEdge> edges;

        public List<CollectionEdge> getEdges() {
            return edges;
        }
    }

    public static final class CollectionEdge {
        Collection node;

        public Collection getNode() {
            return node;
        }
    }

    public static final class Collection implements Node {
        ID id;
        String title;
        ProductConnection products;

        @Override
        public ID getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public ProductConnection getProducts() {
            return products;
        }
    }

    public static final class ProductConnection {
        PageInfo pageInfo;
        List<ProductEdge> edges;

        public PageInfo getPageInfo() {
            return pageInfo;
        }

        public List<ProductEdge> getEdges() {
            return edges;
        }
    }

    public static final class PageInfo {
        Boolean hasNextPage;

        public Boolean getHasNextPage() {
            return hasNextPage;
        }
    }

    public static final class ProductEdge {
        String cursor;
        Product node;

        public String getCursor() {
            return cursor;
        }

        public Product getNode() {
            return node;
        }
    }

    public static final class Product {
        ID id;
        String title;
        String onlineStoreUrl;
        ProductPriceRange priceRange;
        ImageConnection images;

        public ID getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getOnlineStoreUrl() {
            return onlineStoreUrl;
        }

        public ProductPriceRange getPriceRange() {
            return priceRange;
        }

        public ImageConnection getImages() {
            return images;
        }
    }

    public static final class ProductPriceRange {
        MoneyV2 maxVariantPrice;
        MoneyV2 minVariantPrice;

        public MoneyV2 getMaxVariantPrice() {
            return maxVariantPrice;
        }

        public MoneyV2 getMinVariantPrice() {
            return minVariantPrice;
        }
    }

    public static final class MoneyV2 {
        String amount;
        CurrencyCode currencyCode;

        public String getAmount() {
            return amount;
        }

        public CurrencyCode getCurrencyCode() {
            return currencyCode;
        }
    }

    /** A currency as the catalogue names it; toString gives the code, e.g. "JPY". */
    public static final class CurrencyCode {
        /**
         * The SDK's CurrencyCode is an enum of currency codes. This stub makes a plain class of
         * whatever code the catalogue names and does not override equals, so two instances for the
         * same code are unequal. Compare them by toString.
         */
        private final String mCode;

        CurrencyCode(String code) {
            mCode = code;
        }

        @Override
        public String toString() {
            return mCode;
        }
    }

    public static final class ImageConnection {
        List<ImageEdge> edges;

        public List<ImageEdge> getEdges() {
            return edges;
        }
    }

    public static final class ImageEdge {
        Image node;

        public Image getNode() {
            return node;
        }
    }

    public static final class Image {
        String url;

        public String getUrl() {
            return url;
        }
    }
}

package cz.seltevex.callistics.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.adapter.ProductAdapter;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.model.CallDetails;
import cz.seltevex.callistics.util.PurchaseHelper;

/**
 * The premium screen: names the feature it was opened for ("TYPE_TAG"), lists the products with
 * their state and starts a purchase when one is tapped.
 */
public class GoProActivity extends TrackedActivity
        implements AdapterView.OnItemClickListener, BillingProcessor.IBillingHandler {

    private BillingProcessor billing;
    private PurchaseHelper.Feature feature;
    private ListView productList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_pro);

        feature = (PurchaseHelper.Feature) getIntent().getSerializableExtra("TYPE_TAG");
        if (feature == null) {
            feature = PurchaseHelper.Feature.PREMIUM;
        }
        ((ImageView) findViewById(R.id.featureImageView)).setImageResource(PurchaseHelper.getIconResIdLarge(feature));
        ((TextView) findViewById(R.id.featureTitleTextView)).setText(PurchaseHelper.getDialogTitle(feature, this));
        ((TextView) findViewById(R.id.featureDescriptionTextView)).setText(PurchaseHelper.getDialogDescription(feature, this));

        productList = (ListView) findViewById(R.id.productListView);
        productList.setOnItemClickListener(this);

        billing = new BillingProcessor(this, null, this);
        showProducts();
        PurchaseHelper.loadPurchases(billing, new PurchaseHelper.Callback() {
            @Override
            public void onFinished() {
                showProducts();
            }
        });
    }

    private void showProducts() {
        productList.setAdapter(new ProductAdapter(
                SQLite.select().from(CallDetails.class).queryList(), feature, this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CallDetails product = (CallDetails) parent.getItemAtPosition(position);
        if (!Boolean.TRUE.equals(product.getHidden())) {
            billing.purchase(this, product.getNote());
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        PremiumStore.markPurchased(productId);
        showProducts();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast.makeText(this, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected String getScreenName() {
        return "Premium";
    }
}

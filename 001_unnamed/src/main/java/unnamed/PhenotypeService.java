package unnamed;

import android.os.IInterface;

/**
 * The remote phenotype (flag configuration) service.
 */
public interface PhenotypeService extends IInterface {
}

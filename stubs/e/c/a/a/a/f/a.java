// Shim (not project code): BRVAH 3's entity.MultiItemEntity under the obfuscated name e.c.a.a.a.f.a
// that the list items implement.
package e.c.a.a.a.f;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface a extends MultiItemEntity {
}

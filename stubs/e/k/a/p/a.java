// Shim (not project code): Glide 4's DataSource under the obfuscated name e.k.a.p.a (same constants),
// as the code's request listeners receive it.
package e.k.a.p;

public enum a {
    LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE
}

// Stand-in (not project code) for the component bus's IComponentCallback under its obfuscated name
// (a = onResult).
package e.i.b.a.a;

public interface k_2 {

    void a(a cc, c_2 result);
}

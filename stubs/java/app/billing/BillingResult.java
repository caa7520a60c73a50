// Stand-in for library internals that only unreached branches of PeriodicTask and DialogBuilder name; nothing in the program reaches them.
package app.billing;

public class BillingResult {
}
